/*
 * Models one classroom reply as read by Gson, maps two JSON keys onto different property names,
 * and defines equality, hashing and text output over all six properties.
 */
package com.zenritec.function.courseLearningLogRating.entity

import com.data.network.model.Imprescriptible
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so a key absent from the JSON leaves its
 * property null.
 */
class CourseCommandFeedBackEntity(
        val avatar: String? = null,
        val createTime: Long? = null,
        val replyId: Int? = null,
        val studentName: String? = null,
        @SerializedName("replyScript")
        val replyScripts: List<ReplyScript>? = null,
        @SerializedName("content")
        val commentContent: Comment? = null
) : Imprescriptible {


    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            // replyScripts is compared as a list, element by element, which relies on
            // ReplyScript's own equals, and commentContent relies on Comment's equals.
            other is CourseCommandFeedBackEntity -> {
                avatar == other.avatar &&
                        createTime == other.createTime &&
                        replyId == other.replyId &&
                        studentName == other.studentName &&
                        replyScripts == other.replyScripts &&
                        commentContent == other.commentContent
            }
            else -> false
        }
    }

    /**
     * Uses the same fields as equals with a 31 multiplier and 0 for null, so equal entities always
     * produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = avatar?.hashCode() ?: 0
        result = 31 * result + (createTime?.hashCode() ?: 0)
        result = 31 * result + (replyId?.hashCode() ?: 0)
        result = 31 * result + (studentName?.hashCode() ?: 0)
        result = 31 * result + (replyScripts?.hashCode() ?: 0)
        result = 31 * result + (commentContent?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CourseCommandFeedBackEntity(avatar=$avatar, createTime=$createTime, replyId=$replyId, " +
                "studentName=$studentName, replyScripts=$replyScripts, commentContent=$commentContent)"
    }
}
