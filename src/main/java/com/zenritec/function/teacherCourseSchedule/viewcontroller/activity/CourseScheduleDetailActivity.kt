/*
 * An activity that only runs its base class creation and sets no layout or views of its own.
 */
package com.zenritec.function.teacherCourseSchedule.viewcontroller.activity

import android.os.Bundle

import base.kotlin.activity.BaseIMAppCompatActivity

class CourseScheduleDetailActivity: BaseIMAppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
