/*
 * Callbacks for a ScheduleCourseOption: checking it, picking a course type, and editing the start
 * time and the end time.
 */
package com.zenritec.function.teacherCourseSchedule.schedule

import com.zenritec.function.teacherCourseSchedule.schedule.vo.ScheduleCourseOption
import com.zenritec.function.teacherCourseSchedule.schedule.vo.ScheduleCourseType

interface OnEditOptionListener {
    fun onCheckedChange(option: ScheduleCourseOption)

    fun onCheckCourseType(option: ScheduleCourseOption,
                          courseType: ScheduleCourseType)

    fun onEditStartTime(option: ScheduleCourseOption)

    fun onEditEndTime(option: ScheduleCourseOption)
}
