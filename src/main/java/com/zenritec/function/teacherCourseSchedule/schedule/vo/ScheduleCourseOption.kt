/*
 * Adds a selection flag, so every option is also a ScheduleCourseVO.
 */
package com.zenritec.function.teacherCourseSchedule.schedule.vo

interface ScheduleCourseOption : ScheduleCourseVO {

    val isChecked: Boolean

}
