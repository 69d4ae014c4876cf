/*
 * Holds a student's video message as a required video link with an optional reply id. Unlike the
 * teacher comment types, this video link can never be null.
 */
package com.zenritec.function.courseLog.vo.feedback

/**
 * 学生视频留言
 */
class VideoFeedBack(override val replyId: Int?, val videoUrl:String) : FeedBack{
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoFeedBack) return false

        if (replyId != other.replyId) return false
        if (videoUrl != other.videoUrl) return false

        return true
    }

    override fun hashCode(): Int {
        // With a null replyId, the result is just videoUrl's hash, since 31 * 0 adds nothing.
        var result = replyId?.hashCode() ?: 0
        result = 31 * result + videoUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "VideoFeedBack(replyId=$replyId, videoUrl=$videoUrl)"
    }

}
