/*
 * A serializable course filter, compared by value over its ids and name.
 */
package com.zenritec.function.courseLearningLogRating.vo

import java.io.Serializable

class CourseFilter(
        private val gradeId:Int,
        val courseId:Int,
        val classRoomId:Int,
        val courseName:String?
):Serializable{
    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other is CourseFilter) {
            // A null course name equals only another null name.
            return gradeId == other.gradeId && courseId == other.courseId && classRoomId == other.classRoomId && courseName == other.courseName
        }
        return false;
    }

    override fun hashCode(): Int {
        var result = gradeId
        result = 31 * result + courseId
        result = 31 * result + classRoomId
        // With ids 1, 2, 3 and no name, the hash goes 1, 33, 1026, then 31806, because null maps
        // to 0.
        result = 31 * result + (courseName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CourseFilter(gradeId=$gradeId, courseId=$courseId, classRoomId=$classRoomId, courseName=$courseName)"
    }
}
