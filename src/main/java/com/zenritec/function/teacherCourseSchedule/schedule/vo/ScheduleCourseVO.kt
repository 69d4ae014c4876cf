/*
 * Read-only contract for schedule course entries; only courseName is non-null, while cover, ids
 * and type may be absent.
 */
package com.zenritec.function.teacherCourseSchedule.schedule.vo

interface ScheduleCourseVO {

    val courseName: String

    val courseCover: String?

    val courseId: Int?

    val classroomId: Int?

    val courseType: ScheduleCourseType?

}
