/*
 * Pairs a CourseVO with a checked flag, one entry per course option.
 */
package com.zenritec.function.teacherCourseSchedule.alive.vo

import com.zenritec.function.teacherCourseSchedule.vo.CourseVO

data class AliveCourseOptionVO(
    val isChecked: Boolean,
    val courseVO: CourseVO
)
