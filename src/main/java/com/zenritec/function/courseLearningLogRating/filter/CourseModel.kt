/*
 * Holds one course entry for the filter list, with every field nullable except courseType. equals
 * and hashCode compare all eight fields, so two entries match only when every field matches.
 * toString prints all eight fields.
 */
package com.zenritec.function.courseLearningLogRating.filter

class CourseModel(
    val classCourseId: Int?,
    val classRoomId: Int?,
    val classRoomName: String?,
    val cover: String?,
    val doDay: Int?,
    val doTitle: String?,
    val summary: String?,
    val courseType: CourseType
) {
    /**
     * Two entries with the same ids but a different title, cover or type are not equal. Nullable
     * fields count as equal when both are null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CourseModel) return false

        if (classCourseId != other.classCourseId) return false
        if (classRoomId != other.classRoomId) return false
        if (classRoomName != other.classRoomName) return false
        if (cover != other.cover) return false
        if (doDay != other.doDay) return false
        if (doTitle != other.doTitle) return false
        if (summary != other.summary) return false
        if (courseType != other.courseType) return false

        return true
    }

    /**
     * Each null field adds 0 before the next multiply by 31. If all seven nullable fields are
     * null, the result is just courseType.hashCode(). This keeps equal objects on equal hashes.
     */
    override fun hashCode(): Int {
        var result = classCourseId?.hashCode() ?: 0
        result = 31 * result + (classRoomId?.hashCode() ?: 0)
        result = 31 * result + (classRoomName?.hashCode() ?: 0)
        result = 31 * result + (cover?.hashCode() ?: 0)
        result = 31 * result + (doDay?.hashCode() ?: 0)
        result = 31 * result + (doTitle?.hashCode() ?: 0)
        result = 31 * result + (summary?.hashCode() ?: 0)
        result = 31 * result + courseType.hashCode()
        return result
    }

    override fun toString(): String {
        return "CourseModel(classCourseId=$classCourseId, classRoomId=$classRoomId, classRoomName=$classRoomName, cover=$cover, doDay=$doDay, doTitle=$doTitle, summary=$summary, courseType=$courseType)"
    }


}
