/*
 * Hosts a CourseReplyItemFragment in the fragmentArea container, built from the intent's courseId,
 * studentId, classRoomId, studentName and courseName extras, and sets the screen title. An
 * existing fragment under the same tag is reused rather than duplicated.
 */
package com.zenritec.function.courseLog.viewController.activity

import android.os.Bundle

import base.activity.BaseActivity

import com.zenritec.chatui.R
import com.zenritec.function.courseLog.viewController.fragment.CourseReplyItemFragment

class CourseLogOutlineActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No cast is applied here, so any fragment found under this tag counts as present,
        // whatever its type.
        var mFragment =
            supportFragmentManager?.findFragmentByTag(CourseReplyItemFragment.TAG)
        // A fragment is created only on a fresh start. Absent int extras become 0 and absent
        // strings become empty.
        if (mFragment == null) {
            val courseId = intent.getIntExtra("courseId", 0)
            val studentId = intent.getIntExtra("studentId", 0)
            val classRoomId = intent.getIntExtra("classRoomId", 0)
            val studentName = intent.getStringExtra("studentName") ?: ""
            val courseName = intent.getStringExtra("courseName") ?: ""
            mFragment = CourseReplyItemFragment.newInstance(courseId, studentId, classRoomId, studentName, courseName)
            supportFragmentManager?.beginTransaction()?.apply {
                add(R.id.fragmentArea, mFragment!!, CourseReplyItemFragment.TAG)
                show(mFragment!!)
                commit()
            }
        }
        title = "学习记录"
    }
}
