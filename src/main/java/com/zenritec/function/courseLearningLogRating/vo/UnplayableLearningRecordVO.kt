/*
 * Has the same learning record fields as PlayableLearningRecordVO but no comment audio or playing
 * flag, and shares them through LearningRecordVO.
 */
package com.zenritec.function.courseLearningLogRating.vo

/**
 * isChecked and isEditing default to false; rating, scoreViaAI, createTime and commentId may be
 * null.
 */
class UnplayableLearningRecordVO(
    override val studentId: Int,
    val studentAvatar: String,
    val studentName: String,
    val scoreViaAI: Int?,
    override val recordId: Int,
    val progress: Int,
    val gradeable: Boolean,
    override val rating: Int?,
    override val isChecked: Boolean = false,
    override val isEditing: Boolean = false,
    override val courseId: Int,
    override val classRoomId: Int,
    override val createTime: Long?,
    override val commentId:Int?
) : LearningRecordVO
