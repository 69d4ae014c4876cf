/*
 * Hosts a CourseListWithReliesFragment in the fragmentArea container, built from the launching
 * intent's studentId, gradeId and studentName extras, and sets the screen title. If a fragment is
 * already registered under its tag, as after recreation, that one is kept and none is added.
 */
package com.zenritec.function.courseLog.viewController.activity

import android.os.Bundle

import base.activity.BaseActivity

import com.zenritec.chatui.R
import com.zenritec.function.courseLog.viewController.fragment.CourseListWithReliesFragment

class CourseListWithReliesActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var mFragment =
            supportFragmentManager?.findFragmentByTag(CourseListWithReliesFragment.TAG) as? CourseListWithReliesFragment
        // A new fragment is built only when the tag lookup finds nothing. Missing int extras
        // default to 0 and a missing name becomes an empty string.
        if (mFragment == null) {
            val studentId = intent.getIntExtra("studentId", 0)
            val gradeId = intent.getIntExtra("gradeId", 0)
            val studentName = intent.getStringExtra("studentName") ?: ""
            mFragment = CourseListWithReliesFragment.newInstance(studentId, studentName, gradeId)
            supportFragmentManager?.beginTransaction()?.apply {
                add(R.id.fragmentArea, mFragment!!, CourseListWithReliesFragment.TAG)
                show(mFragment!!)
                commit()
            }
        }
        title = "学习记录"
    }
}
