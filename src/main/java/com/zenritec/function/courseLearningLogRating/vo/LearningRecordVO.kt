/*
 * A read-only view of a learning record: ids, an optional comment, time and rating, plus checked
 * and editing flags.
 */
package com.zenritec.function.courseLearningLogRating.vo

interface LearningRecordVO {

    val classRoomId: Int
    val commentId: Int?
    val courseId: Int
    val createTime: Long?
    val rating: Int?
    val recordId: Int
    val studentId: Int

    val isChecked: Boolean

    val isEditing: Boolean
}
