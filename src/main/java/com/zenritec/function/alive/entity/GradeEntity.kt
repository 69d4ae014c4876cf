/*
 * Holds one grade as deserialized by Gson, with its teacher, its schedule fields and its list of
 * CourseEntity sessions. Readable properties have private setters, and grades_type, cover and
 * joinStatus have no accessor. Outside this class, only reflection-based deserialization can set
 * them. Equality, hashing and printing cover all fifteen fields and reach into each CourseEntity
 * through the list.
 */
package com.zenritec.function.alive.entity

import com.data.network.model.Imprescriptible
import com.google.gson.annotations.SerializedName

class GradeEntity : Imprescriptible {

    var addClassGradesDate: String? = null
        private set
    var classGradesId: Int? = null
        private set
    var class_grades_name: String? = null
        private set
    private var grades_type: String? = null
    private var cover: String? = null
    var desc: String? = null
        private set
    private var joinStatus: Int? = null
    var classOpenDate: String? = null
        private set
    var scheduleDoDay: Int? = null
        private set
    var teacherName: String? = null
        private set
    var teacherAvatar: String? = null
        private set
    /**
     * Null and an empty list are different values here: equals treats them as unequal, and
     * hashCode gives 0 versus 1.
     */
    var classCourseList: List<CourseEntity>? = null
        private set
    var scheduleId: Int? = null
        private set
    var relaType: Int? = null
        private set
    /**
     * Gson reads the JSON key classCourseId into this property, so the Kotlin name differs from
     * the wire name. Renaming the property leaves parsing unchanged, while editing the annotation
     * changes which key is read.
     */
    @SerializedName("classCourseId")
    var markedCourseId: Int? = null
        private set

    /**
     * Compares all fifteen fields. classCourseList is compared element by element through
     * CourseEntity.equals, so any changed session makes two grades unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GradeEntity) return false

        if (addClassGradesDate != other.addClassGradesDate) return false
        if (classGradesId != other.classGradesId) return false
        if (class_grades_name != other.class_grades_name) return false
        if (grades_type != other.grades_type) return false
        if (cover != other.cover) return false
        if (desc != other.desc) return false
        if (joinStatus != other.joinStatus) return false
        if (classOpenDate != other.classOpenDate) return false
        if (scheduleDoDay != other.scheduleDoDay) return false
        if (teacherName != other.teacherName) return false
        if (teacherAvatar != other.teacherAvatar) return false
        if (classCourseList != other.classCourseList) return false
        if (scheduleId != other.scheduleId) return false
        if (relaType != other.relaType) return false
        if (markedCourseId != other.markedCourseId) return false

        return true
    }

    /**
     * Uses the same fields as equals, so equal grades hash alike. The list contributes its
     * element-based hash, so hashing walks every CourseEntity.
     */
    override fun hashCode(): Int {
        var result = addClassGradesDate?.hashCode() ?: 0
        result = 31 * result + (classGradesId ?: 0)
        result = 31 * result + (class_grades_name?.hashCode() ?: 0)
        result = 31 * result + (grades_type?.hashCode() ?: 0)
        result = 31 * result + (cover?.hashCode() ?: 0)
        result = 31 * result + (desc?.hashCode() ?: 0)
        result = 31 * result + (joinStatus ?: 0)
        result = 31 * result + (classOpenDate?.hashCode() ?: 0)
        result = 31 * result + (scheduleDoDay ?: 0)
        result = 31 * result + (teacherName?.hashCode() ?: 0)
        result = 31 * result + (teacherAvatar?.hashCode() ?: 0)
        result = 31 * result + (classCourseList?.hashCode() ?: 0)
        result = 31 * result + (scheduleId ?: 0)
        result = 31 * result + (relaType ?: 0)
        result = 31 * result + (markedCourseId ?: 0)
        return result
    }

    /**
     * Embeds each CourseEntity's own toString through the list.
     */
    override fun toString(): String {
        return "GradeEntity(addClassGradesDate=$addClassGradesDate, classGradesId=$classGradesId, class_grades_name=$class_grades_name, grades_type=$grades_type, cover=$cover, desc=$desc, joinStatus=$joinStatus, classOpenDate=$classOpenDate, scheduleDoDay=$scheduleDoDay, teacherName=$teacherName, teacherAvatar=$teacherAvatar, classCourseList=$classCourseList, scheduleId=$scheduleId, relaType=$relaType, markedCourseId=$markedCourseId)"
    }

}
