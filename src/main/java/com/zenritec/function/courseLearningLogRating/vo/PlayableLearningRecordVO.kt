/*
 * Carries one student's learning record, plus a teacher comment audio reference and a playing
 * flag, and exposes the shared record fields through LearningRecordVO.
 */
package com.zenritec.function.courseLearningLogRating.vo

/**
 * isPlaying, isChecked and isEditing default to false; rating, scoreViaAI, createTime and
 * commentId may be null.
 */
class PlayableLearningRecordVO(
    override val studentId: Int,
    val studentAvatar: String,
    val studentName: String,
    val scoreViaAI: Int?,
    override val recordId: Int,
    val progress: Int,
    val teacherCommentAudio: String,
    val gradeable: Boolean,
    val isPlaying: Boolean = false,
    override val rating: Int?,
    override val isChecked: Boolean = false,
    override val isEditing: Boolean = false,
    override val courseId: Int,
    override val classRoomId: Int,
    override val createTime: Long?,
    override val commentId:Int?
) : LearningRecordVO
