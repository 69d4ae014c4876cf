/*
 * Holds one course decoded from the course-list response; every field is nullable, so missing JSON
 * keys become null.
 */
package com.zenritec.function.teacherCourseManage.exhibitedCourse.entity

import com.data.network.model.Imprescriptible

data class CourseEntity(
    val cover: String?,
    val createTime: Long?,
    val id: Int?,
    val teacherId: Int?,
    val teacherName: String?,
    val summary: String?,
    val className: String?,
    val groupId: Int?,
    private val subjectId: Int?,
    private val classRoomType: String?
) : Imprescriptible
