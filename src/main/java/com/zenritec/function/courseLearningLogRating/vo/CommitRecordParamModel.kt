/*
 * A serializable set of record, course, teacher and student ids, compared by value.
 */
package com.zenritec.function.courseLearningLogRating.vo

import java.io.Serializable

class CommitRecordParamModel(
        val recordId:Int,
        val classCourseId:Int,
        private val commentTeacherId:Int,
        val studentId:Int
) :Serializable{
    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        // All four fields count, including the private teacher id, so two models that differ only
        // in that id are unequal.
        if(other is CommitRecordParamModel){
            return recordId == other.recordId && classCourseId == other.classCourseId && commentTeacherId == other.commentTeacherId && studentId == other.studentId
        }
        return false
    }

    override fun hashCode(): Int {
        // For (1, 2, 3, 4) the running hash goes 1, 33, 1026, then 31810.
        var result = recordId
        result = 31 * result + classCourseId
        result = 31 * result + commentTeacherId
        result = 31 * result + studentId
        return result
    }

    override fun toString(): String {
        return "CommitRecordParamModel(recordId=$recordId, classCourseId=$classCourseId, commentTeacherId=$commentTeacherId, studentId=$studentId)"
    }
}
