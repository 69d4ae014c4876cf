/*
 * Holds a teacher comment that carries a required audio link, optional image and video links, and
 * a playback flag. Equality, hashing and toString all use the same five constructor values.
 * Because isPlaying is a read-only val that equality checks, changing the play state means
 * building a new instance, and that instance compares unequal to the old one.
 */
package com.zenritec.function.courseLog.vo.feedback

/**
 * 教师点评语音
 */
class AudibleTeacherComment(override val replyId: Int?,
                            val audioUrl: String,
                            override val imageUrl: String?,
                            override val videoUrl: String?,
                            val isPlaying: Boolean = false) : TeacherComment {
    /**
     * Each nullable field matches only an equal value or another null, because != on nullable
     * types compares values and handles null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AudibleTeacherComment) return false

        if (replyId != other.replyId) return false
        if (audioUrl != other.audioUrl) return false
        if (imageUrl != other.imageUrl) return false
        if (videoUrl != other.videoUrl) return false
        if (isPlaying != other.isPlaying) return false

        return true
    }

    /**
     * Folds the fields in the same order as equals, using multiplier 31, with 0 for null and 1 or
     * 0 for isPlaying. Any field added to equals must also be added here.
     */
    override fun hashCode(): Int {
        var result = replyId?.hashCode() ?: 0
        result = 31 * result + audioUrl.hashCode()
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + (videoUrl?.hashCode() ?: 0)
        result = 31 * result + (if (isPlaying) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "AudibleTeacherComment(replyId=$replyId, audioUrl=$audioUrl, imageUrl=$imageUrl, videoUrl=$videoUrl, isPlaying=$isPlaying)"
    }


}
