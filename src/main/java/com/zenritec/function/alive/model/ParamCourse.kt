/*
 * Groups four nullable ids and a course name into an immutable value. Two instances compare equal,
 * and hash alike, whenever all five fields match.
 */
package com.zenritec.function.alive.model

class ParamCourse(
    val classroomId: Int?,
    val courseId: Int?,
    val courseName: String?,
    val gradeId: Int?,
    val scheduleId: Int?
) {
    override fun equals(other: Any?): Boolean {
        // The same instance returns true. A non-ParamCourse, or any mismatching field, returns
        // false.
        if (this !== other) {
            if (other is ParamCourse) {
                if (classroomId == other.classroomId) {
                    if (courseId == other.courseId) {
                        if (courseName == other.courseName) {
                            if (gradeId == other.gradeId) {
                                if (scheduleId == other.scheduleId) {
                                    return true
                                }
                            }
                        }
                    }
                }
            }
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // For example, classroomId 3 and courseId 7 with every other field null gives 100, then
        // 3100, then 96100, then 2979100.
        var result = classroomId ?: 0
        result = 31 * result + (courseId ?: 0)
        result = 31 * result + (courseName?.hashCode() ?: 0)
        result = 31 * result + (gradeId ?: 0)
        result = 31 * result + (scheduleId ?: 0)
        return result
    }

    override fun toString(): String {
        return "ParamCourse(classroomId=$classroomId, courseId=$courseId, courseName=$courseName, gradeId=$gradeId, scheduleId=$scheduleId)"
    }
}
