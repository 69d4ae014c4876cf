/*
 * Selectable live course entry; its courseType is non-null, narrowing the nullable property
 * inherited from ScheduleCourseVO.
 */
package com.zenritec.function.teacherCourseSchedule.schedule.vo

data class LiveCourseOption(
    override val isChecked: Boolean,
    override val courseName: String,
    override val courseCover: String?,
    override val courseId: Int?,
    override val classroomId: Int?,
    val liveCourseStartTime: String?,
    override val courseType: ScheduleCourseType
) : ScheduleCourseOption
