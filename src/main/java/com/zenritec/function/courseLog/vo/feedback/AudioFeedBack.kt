/*
 * Holds a student's audio message: a required audio link and a playback flag, under an optional
 * reply id. isPlaying is immutable and counted in equals and hashCode, so changing the play state
 * requires a new, unequal instance.
 */
package com.zenritec.function.courseLog.vo.feedback

/**
 * 学生语音留言
 */
class AudioFeedBack(override val replyId: Int?, val audioUrl: String, val isPlaying:Boolean = false) : FeedBack{
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AudioFeedBack) return false

        if (replyId != other.replyId) return false
        if (audioUrl != other.audioUrl) return false
        if (isPlaying != other.isPlaying) return false

        return true
    }

    /**
     * For example, with a null replyId and playback on, the hash is 31 * audioUrl's hash + 1.
     */
    override fun hashCode(): Int {
        var result = replyId?.hashCode() ?: 0
        result = 31 * result + audioUrl.hashCode()
        result = 31 * result + (if (isPlaying) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "AudioFeedBack(replyId=$replyId, audioUrl=$audioUrl, isPlaying=$isPlaying)"
    }

}
