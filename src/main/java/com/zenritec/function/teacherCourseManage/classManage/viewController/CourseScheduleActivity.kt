/*
 * Hosts a CourseScheduleFragment for the class passed in the launching intent. It builds the
 * fragment on first launch and, after the activity is recreated, picks up the existing one by its
 * tag.
 */
package com.zenritec.function.teacherCourseManage.classManage.viewController

import android.os.Bundle

import base.activity.BaseActivity

import com.zenritec.chatui.R
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.chatui.view.GlobalToast

class CourseScheduleActivity : BaseActivity() {
    private lateinit var courseScheduleFragment: CourseScheduleFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a fresh start builds the fragment, because the fragment manager restores it after
        // recreation and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            val classModel: ClassModel? = intent?.getSerializableExtra("classModel") as? ClassModel
            // A missing extra, or one that is not a ClassModel, ends the activity with a failure
            // toast before any fragment exists.
            if (classModel == null) {
                GlobalToast.showFailureToast(this, "无效班级")
                finish()
                return
            }
            courseScheduleFragment = CourseScheduleFragment.newInstance(classModel)
            supportFragmentManager.beginTransaction().apply {
                add(R.id.fl_container, courseScheduleFragment, CourseScheduleFragment.TAG)
                show(courseScheduleFragment)
            }.commit()
        } else {
            // Depends on the first launch having added the fragment under TAG.
            courseScheduleFragment = supportFragmentManager.findFragmentByTag(CourseScheduleFragment.TAG) as CourseScheduleFragment
        }

    }
}
