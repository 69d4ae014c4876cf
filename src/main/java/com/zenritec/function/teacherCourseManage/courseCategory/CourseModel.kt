/*
 * Holds the display data for one course and gives it value-based equality, a matching hash and a
 * readable string form.
 */
package com.zenritec.function.teacherCourseManage.courseCategory

class CourseModel(
    val id: Int?,
    val cover: String?,
    val name: String?,
    val description: String?,
    val teacherName: String?,
    val teacherId: Int,
    val createTime: Long?
) {

    /**
     * All seven fields must match, and nullable fields compare with ==, so two nulls count as
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CourseModel) return false

        if (id != other.id) return false
        if (cover != other.cover) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (teacherName != other.teacherName) return false
        if (teacherId != other.teacherId) return false
        if (createTime != other.createTime) return false

        return true
    }

    /**
     * Combines the same seven fields as equals with the multiplier 31, using 0 for nulls, so equal
     * models always hash equally.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (cover?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (teacherName?.hashCode() ?: 0)
        result = 31 * result + teacherId
        result = 31 * result + (createTime?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CourseModel(id=$id, cover=$cover, name=$name, description=$description, teacherName=$teacherName, teacherId=$teacherId, createTime=$createTime)"
    }
}
