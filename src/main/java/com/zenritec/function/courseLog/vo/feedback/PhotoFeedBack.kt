/*
 * Holds a student's photo message as a required image link with an optional reply id. Equality
 * compares both values, so the same link under different ids gives two distinct entries.
 */
package com.zenritec.function.courseLog.vo.feedback

/**
 * 学生照片留言
 */
class PhotoFeedBack(override val replyId: Int?, val imageUrl: String) : FeedBack {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PhotoFeedBack) return false

        if (replyId != other.replyId) return false
        if (imageUrl != other.imageUrl) return false

        return true
    }

    override fun hashCode(): Int {
        // With a null replyId, the result reduces to 31 * 0 + imageUrl's hash, which is just the
        // link's hash.
        var result = replyId?.hashCode() ?: 0
        result = 31 * result + imageUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "PhotoFeedBack(replyId=$replyId, imageUrl=$imageUrl)"
    }

}
