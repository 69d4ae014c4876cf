/*
 * Callbacks through which a course row reports day and hour edits, day changes and check toggles
 * to its host.
 */
package com.zenritec.function.teacherCourseSchedule.alive

import android.view.View
import com.zenritec.function.teacherCourseSchedule.vo.CourseVO

interface EditClassAction {

    /**
     * 修改课时
     */
    fun handleCourseDayEdition(course: CourseVO)

    fun handleCourseHourEditAction(course: CourseVO,editView: View)

    fun onCheckedChange(course: CourseVO)

    fun handleCourseDayReduceAction(course:CourseVO)

    fun handleCourseDayIncreaseAction(course:CourseVO)
}
