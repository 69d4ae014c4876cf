/*
 * Immutable selectable course entry with optional start and end times; isChecked holds its
 * selection state and courseType may be null.
 */
package com.zenritec.function.teacherCourseSchedule.schedule.vo

data class DefaultScheduleCourseOption(
    override val isChecked: Boolean,
    override val courseName: String,
    override val courseCover: String?,
    override val courseId: Int?,
    override val classroomId: Int?,
    val startTime: String?,
    val endTime: String?,
    override val courseType: ScheduleCourseType?
) : ScheduleCourseOption
