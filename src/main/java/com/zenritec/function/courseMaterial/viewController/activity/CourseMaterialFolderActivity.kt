/*
 * Opens the root folder screen by attaching a CourseMaterialFolderFragment built from member id,
 * parent id and transfer params, with operate id -1 and no parent file. Any new intent delivered
 * to a running instance closes it instead of being handled.
 */
package com.zenritec.function.courseMaterial.viewController.activity

import android.content.Intent
import android.os.Bundle
import base.activity.BaseActivity
import com.zenritec.chatui.R
import com.zenritec.function.courseMaterial.viewController.fragment.CourseMaterialFolderFragment
import com.zenritec.function.courseMaterial.vo.FileTransferParamsCarrier

class CourseMaterialFolderActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment restored under this tag after recreation is reused, so only the first
        // creation adds one.
        var cmFolderFragment =
            supportFragmentManager.findFragmentByTag(CourseMaterialFolderFragment.TAG) as? CourseMaterialFolderFragment
        if (cmFolderFragment == null) {
            val memberId: Int = intent.getIntExtra("memberId", -1)
            val parentId: Int = intent.getIntExtra("parentId", -1)
            val transferParams =
                intent.getSerializableExtra("transferParams") as? FileTransferParamsCarrier
            // Fixed at -1, the same value the other activities get when their operateId extra is
            // absent.
            val operateId: Int = -1
            cmFolderFragment =
                CourseMaterialFolderFragment.newInstance(
                    memberId,
                    parentId,
                    operateId,
                    transferParams,
                    null
                )
            supportFragmentManager.beginTransaction()
                .add(R.id.root_container, cmFolderFragment, CourseMaterialFolderFragment.TAG)
                .show(cmFolderFragment)
                .commit()
        }
        // Set on every creation, whatever the extras contain.
        title = "根目录"
    }

    /**
     * Runs only when launch mode or intent flags reuse this instance, and finish then closes the
     * screen rather than applying the new extras.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        finish()
    }
}
