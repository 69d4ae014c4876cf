/*
 * Models one student's learning-record row as read by Gson, where JSON "id",
 * "classCourseRecordId", "score", "recordScore" and "name" fill commentId, recordId, rating,
 * scoreViaAI and studentName; equality, hashing and text output cover all eleven properties.
 */
package com.zenritec.function.courseLearningLogRating.entity

import com.data.network.model.Imprescriptible
import com.google.gson.annotations.SerializedName

/**
 * Parameter projected from Retrofit2 response
 * 学习记录 学生信息中部分
 */

class LearningRecordEntity(
        @SerializedName("id")
        val commentId: Int? = null,
        @SerializedName("classCourseRecordId")
        val recordId: Int? = null,
        val studentId: Int? = null,
        @SerializedName("score")
        val rating: Int? = null,
        @SerializedName("recordScore")
        val scoreViaAI: String? = null,
        val createTime: Long? = null,
        @SerializedName("name")
        val studentName: String? = null,
        val progress: String? = null,
        val avatar: String? = null,
        val audio: String? = null,
        val complete: Int = 0
) : Imprescriptible {


    /**
     * Compares every property; complete is a plain Int defaulting to 0 while the rest are
     * nullable, so two records with all-null fields and complete 0 are equal.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is LearningRecordEntity -> commentId == other.commentId && recordId == other.recordId && studentId == other.studentId && rating == other.rating
                    && scoreViaAI == other.scoreViaAI && createTime == other.createTime && studentName == other.studentName && progress == other.progress
                    && avatar == other.avatar && audio == other.audio && complete == other.complete
            else -> false
        }
    }

    /**
     * Each nullable field contributes 0 when null and the running value is multiplied by 31 before
     * each addition.
     */
    override fun hashCode(): Int {
        var result = commentId?.hashCode() ?: 0
        result = 31 * result + (recordId?.hashCode() ?: 0)
        result = 31 * result + (studentId?.hashCode() ?: 0)
        result = 31 * result + (rating?.hashCode() ?: 0)
        result = 31 * result + (scoreViaAI?.hashCode() ?: 0)
        result = 31 * result + (createTime?.hashCode() ?: 0)
        result = 31 * result + (studentName?.hashCode() ?: 0)
        result = 31 * result + (progress?.hashCode() ?: 0)
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + (audio?.hashCode() ?: 0)
        // complete is added directly since it cannot be null; with all other fields null and
        // complete 1, every earlier step stays 0 and the hash is 1.
        result = 31 * result + complete
        return result
    }

    override fun toString(): String {
        return "LearningRecordEntity(commentId=$commentId, recordId=$recordId, studentId=$studentId, rating=$rating, scoreViaAI=$scoreViaAI, " +
                "createTime=$createTime, studentName=$studentName, progress=$progress, avatar=$avatar, audio=$audio, complete=$complete)"
    }

}
