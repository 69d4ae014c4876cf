/*
 * Wraps a teacher's reply text in one nullable content string, with equality, hashing and text
 * output based only on that field.
 */
package com.zenritec.function.courseLearningLogRating.entity

import com.data.network.model.Imprescriptible

/**
 * Func:老师回复的内容
 */
class ReplyScript(
        val content: String? = null
) : Imprescriptible {

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is ReplyScript -> content == other.content
            else -> false
        }
    }

    /**
     * Null content hashes to 0, matching equals, which treats two null contents as equal.
     */
    override fun hashCode(): Int {
        return content?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ReplyScript(content=$content)"
    }

}
