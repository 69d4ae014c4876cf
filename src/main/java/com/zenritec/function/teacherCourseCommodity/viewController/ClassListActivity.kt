/*
 * Hosts a ClassListFragment for the teacher id passed in the intent, under a class-list title.
 */
package com.zenritec.function.teacherCourseCommodity.viewController

import android.os.Bundle

import base.activity.BaseActivity

import com.zenritec.chatui.R

class ClassListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses a fragment already attached under TAG, as after recreation, so it is not added
        // twice; otherwise creates one with teacherId, which defaults to -1 when absent.
        supportFragmentManager?.let {
            it.findFragmentByTag(ClassListFragment.TAG) as? ClassListFragment
        } ?: ClassListFragment.newInstance(
            intent.getIntExtra("teacherId", -1)
        ).also {
            supportFragmentManager?.beginTransaction()
                ?.add(R.id.content, it, ClassListFragment.TAG)?.show(it)?.commit()
        }
        title = "班级列表"
    }
}
