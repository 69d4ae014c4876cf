/*
 * Holds a student's text message with an optional reply id. Equality compares the text exactly, so
 * entries whose text differs only in case or spacing are unequal.
 */
package com.zenritec.function.courseLog.vo.feedback

/**
 * 学生文字留言
 */
class TextFeedBack(override val replyId: Int?, val text: String) : FeedBack{
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextFeedBack) return false

        if (replyId != other.replyId) return false
        if (text != other.text) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines replyId and then text with multiplier 31, in the same order as equals.
        var result = replyId?.hashCode() ?: 0
        result = 31 * result + text.hashCode()
        return result
    }

    override fun toString(): String {
        return "TextFeedBack(replyId=$replyId, text=$text)"
    }

}
