/*
 * Holds a teacher comment without audio, carrying only optional image and video links. Either link
 * may be null, and equals and hashCode treat null as a value that matches only null.
 */
package com.zenritec.function.courseLog.vo.feedback

/**
 * 教师点评静音
 */
class SilenceTeacherComment(override val replyId: Int?, override val imageUrl: String?, override val videoUrl: String?) : TeacherComment {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SilenceTeacherComment) return false

        if (replyId != other.replyId) return false
        if (imageUrl != other.imageUrl) return false
        if (videoUrl != other.videoUrl) return false

        return true
    }

    override fun hashCode(): Int {
        // When replyId, imageUrl and videoUrl are all null, every step adds 0, so the hash is 0.
        var result = replyId?.hashCode() ?: 0
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + (videoUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SilenceTeacherComment(replyId=$replyId, imageUrl=$imageUrl, videoUrl=$videoUrl)"
    }


}
