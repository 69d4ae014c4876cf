/*
 * Acts as a placeholder feedback entry that holds only an optional reply id. Two instances are
 * equal exactly when their ids match, and two null ids also count as a match.
 */
package com.zenritec.function.courseLog.vo.feedback

/**
 * 构造初始值的空布局图
 */
class EmptyFeedBack(override val replyId: Int?) : FeedBack{
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EmptyFeedBack) return false

        if (replyId != other.replyId) return false

        return true
    }

    override fun hashCode(): Int {
        // A null id gives 0, which agrees with equals treating two nulls as equal.
        return replyId?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "EmptyFeedBack(replyId=$replyId)"
    }


}
