/*
 * Carries the parameters for launching a class, with value semantics written by hand: equals
 * matches on all five fields, hashCode mixes the same fields, and toString lists them.
 */
package com.zenritec.function.teacherCourseSchedule.vo

class LaunchClassParam(
    val classId: Int,
    val courseId: Int,
    val classroomId: Int,
    val groupId: String,
    val courseName:String
){
    override fun equals(other: Any?): Boolean {
        if(this === other)return true
        if(other is LaunchClassParam){
            return other.classId == classId&&
            other.courseId == courseId&&
            other.classroomId == classroomId&&
            other.groupId == groupId&&
            other.courseName == courseName
        }
        return false
    }

    override fun hashCode(): Int {
        // Multiplies by 31 before adding each field, so equal objects share a hash; classId 1 and
        // courseId 2 give 33 before classroomId.
        var hashCode = classId
        hashCode = 31*hashCode + courseId
        hashCode = 31*hashCode + classroomId
        hashCode = 31*hashCode + groupId.hashCode()
        hashCode = 31*hashCode + courseName.hashCode()
        return hashCode
    }

    override fun toString(): String {
        return "LaunchClassParam(classId=$classId, courseId=$courseId, classroomId=$classroomId, groupId=$groupId, courseName=$courseName)"
    }


}
