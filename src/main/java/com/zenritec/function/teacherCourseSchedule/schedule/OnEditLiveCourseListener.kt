/*
 * Callbacks for an option row: a checkbox release, a tap on a type label with the chosen type, and
 * a tap on start-time editing.
 */
package com.zenritec.function.teacherCourseSchedule.schedule

import com.zenritec.function.teacherCourseSchedule.schedule.vo.LiveCourseOption
import com.zenritec.function.teacherCourseSchedule.schedule.vo.ScheduleCourseType

interface OnEditLiveCourseListener {
    fun onCheckedChange(option: LiveCourseOption)

    fun onCheckCourseType(option: LiveCourseOption,
                          courseType: ScheduleCourseType)

    fun onEditStartTime(option: LiveCourseOption)
}
