/*
 * Opens a nested folder screen. On first creation it builds a CourseMaterialFolderFragment from
 * the intent's member, parent and operate ids, transfer params and parent file, and adds it under
 * a fixed tag. The title is the parent file's name, or fixed fallback text when that extra is
 * missing or is not a BizFile.
 */
package com.zenritec.function.courseMaterial.viewController.activity

import android.os.Bundle
import base.activity.BaseActivity
import com.zenritec.chatui.R
import com.zenritec.function.courseMaterial.viewController.fragment.CourseMaterialFolderFragment
import com.zenritec.function.courseMaterial.vo.BizFile
import com.zenritec.function.courseMaterial.vo.FileTransferParamsCarrier

class CourseMaterialSecondaryFolderActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses a fragment restored under the tag so recreation does not add a duplicate.
        var fragment =
            supportFragmentManager.findFragmentByTag(CourseMaterialFolderFragment.TAG) as? CourseMaterialFolderFragment
        if (fragment == null) {
            val memberId: Int = intent.getIntExtra("memberId", -1)
            val parentId: Int = intent.getIntExtra("parentId", -1)
            // Unlike the root folder activity, the operate id is taken from the intent, defaulting
            // to -1.
            val operateId: Int = intent.getIntExtra("operateId", -1)
            val transferParams =
                intent.getSerializableExtra("transferParams") as? FileTransferParamsCarrier
            val parentFile =
                intent.getSerializableExtra("parentFile") as? BizFile
            fragment =
                CourseMaterialFolderFragment.newInstance(
                    memberId,
                    parentId,
                    operateId,
                    transferParams,
                    parentFile
                )
            supportFragmentManager.beginTransaction()
                .add(R.id.root_container, fragment, CourseMaterialFolderFragment.TAG)
                .show(fragment)
                .commit()
        }
        // Read again outside the branch so the title is set even when the fragment was restored.
        val fileName: String = (intent.getSerializableExtra("parentFile") as? BizFile)?.fileName ?: "素材库"
        setTitle(fileName)
    }
}
