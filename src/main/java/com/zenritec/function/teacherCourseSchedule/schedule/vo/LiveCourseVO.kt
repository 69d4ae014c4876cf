/*
 * Immutable live schedule entry with an optional start time, an integer liveMode, and editable and
 * completed flags.
 */
package com.zenritec.function.teacherCourseSchedule.schedule.vo

data class LiveCourseVO(
    override val courseName: String,
    override val courseCover: String?,
    override val courseId: Int?,
    override val classroomId: Int?,
    val liveCourseStartTime: String?,
    override val courseType: ScheduleCourseType?,
    val editable: Boolean,
    val liveMode: Int,
    val completed: Boolean
) : ScheduleCourseVO
