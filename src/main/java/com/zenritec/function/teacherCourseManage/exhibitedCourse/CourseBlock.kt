/*
 * Plain data for one course cell; groupId is accepted by the constructor but not kept as a
 * property.
 */
package com.zenritec.function.teacherCourseManage.exhibitedCourse

class CourseBlock(
    val className: String?,
    val cover: String?,
    val createTime: Long?,
    groupId: String?,
    val id: Int?,
    val summary: String?,
    val teacherId: Int?,
    val teacherName: String?
)
