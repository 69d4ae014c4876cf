/*
 * Immutable non-live schedule entry with editable and completed flags plus optional start and end
 * time strings.
 */
package com.zenritec.function.teacherCourseSchedule.schedule.vo

data class DefaultScheduleCourseVO(
    override val courseName: String,
    override val courseCover: String?,
    override val courseId: Int?,
    override val classroomId: Int?,
    override val courseType: ScheduleCourseType?,
    val editable: Boolean,
    val startTime: String?,
    val endTime: String?,
    val completed: Boolean
) : ScheduleCourseVO
