/*
 * Hosts the course material screen. onCreate wires both header buttons to finish and the add
 * button to a rationale dialog. It then attaches a CourseMaterialFragment configured from intent
 * extras, but only when no fragment with that tag exists yet. The title follows the passed parent
 * file, and onPause dismisses the dialog.
 */
package com.zenritec.function.courseMaterial.viewController.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import base.activity.BaseActivity
import com.zenritec.chatui.R
import com.zenritec.function.courseMaterial.viewController.DisabledFileUploadRationaleDialog
import com.zenritec.function.courseMaterial.viewController.fragment.CourseMaterialFragment
import com.zenritec.function.courseMaterial.vo.BizFile

class CourseMaterialActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any click listener or onPause can read it.
     */
    private lateinit var mDialog: DisabledFileUploadRationaleDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_material)
        findViewById<TextView>(R.id.task_img_right).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.task_img_left).setOnClickListener { finish() }

        mDialog = DisabledFileUploadRationaleDialog(this)

        findViewById<ImageView>(R.id.task_img_add).setOnClickListener {
            mDialog.show()
        }

        // After the activity is recreated, the FragmentManager restores the tagged fragment, and
        // reusing it keeps a second copy from being stacked in root_container.
        val fragment = supportFragmentManager.findFragmentByTag(CourseMaterialFragment.TAG)
        var cmFragment = fragment as? CourseMaterialFragment
        if (cmFragment == null) {
            // Absent extras fall back to -1 for the ids and false for createFolderEnable, and a
            // parentFile that is not a BizFile becomes null.
            val agentId: Int = intent.getIntExtra("agentId", -1)
            val memberId: Int = intent.getIntExtra("memberId", -1)
            val parentId: Int = intent.getIntExtra("parentId", -1)
            val operateId: Int = intent.getIntExtra("operateId", -1)
            val parentFile = intent.getSerializableExtra("parentFile") as? BizFile
            val carryParams: Boolean = intent.getBooleanExtra("createFolderEnable", false)
            cmFragment =
                CourseMaterialFragment.newInstance(agentId, memberId, parentId, operateId, parentFile, carryParams)
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.root_container, cmFragment, CourseMaterialFragment.TAG)
            transaction.show(cmFragment).commit()
        }

        // Read outside the branch so the title is also set when the fragment was restored and the
        // creation block was skipped.
        val title: String = (intent.getSerializableExtra("parentFile") as? BizFile)?.fileName ?: "素材库"
        setTitle(title)
    }

    override fun onPause() {
        super.onPause()
        // Keeps the dialog from staying attached while the activity is in the background.
        mDialog.hide()
    }
}
