/*
 * Holds one course evaluation record; every field is nullable, so callers must handle absent
 * values.
 */
package com.data.network.model.courseComment

data class CourseCommentEntity(
    /**课程评价id*/
    val classCourseCommentId: Int?,
    /**课程id*/
    val classCourseId: Int?,
    /**上课时间*/
    val effectiveDate: String?,
    /**学生id*/
    val studentId: Int?,
    /**老师评分*/
    val teacherScore: String?,
    /**老师语音			*/
    val teacherSound: String?
)
