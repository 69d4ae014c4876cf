/*
 * Adapts a course feature with an id, icon resource and title to the Option interface.
 */
package com.zenritec.function.teacherCourseManage.classManage.vo

import com.zenritec.function.teacherCourseManage.classManage.viewController.Option

class CourseFeatureModel(val id: Int, private val iconRes: Int, private val title: String) : Option {
    /**
     * Returns the constructor value, so it is never null.
     */
    override fun icon(): Int? {
        return iconRes
    }

    override fun txt(): String? {
        return title
    }
}
