/*
 * Holds the same six values as LiveCourseHistoryEntity as read-only constructor properties, but
 * createTime is a non-null String rather than a nullable Long, and courseId is public. equals
 * compares all six fields in turn, where null matches only null, and hashCode mixes them in the
 * same order.
 */
package com.zenritec.function.alive.model

class LiveCourseHistoryVO(
    val cover: String?,
    val courseName: String?,
    val createTime: String,
    val courseId: Int?,
    val classroomId: Int?,
    val doSlot: Int?
) {
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is LiveCourseHistoryVO) {
                if (cover == other.cover) {
                    if (courseName == other.courseName) {
                        if (createTime == other.createTime) {
                            if (courseId == other.courseId) {
                                if (classroomId == other.classroomId) {
                                    if (doSlot == other.doSlot) {
                                        return true
                                    }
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
        var result = cover?.hashCode() ?: 0
        result = 31 * result + (courseName?.hashCode() ?: 0)
        // No null check is needed because createTime can't be null. The Int fields below add their
        // own value, or 0 when null.
        result = 31 * result + createTime.hashCode()
        result = 31 * result + (courseId ?: 0)
        result = 31 * result + (classroomId ?: 0)
        result = 31 * result + (doSlot ?: 0)
        return result
    }

    override fun toString(): String {
        return "LiveCourseHistoryVO(cover=$cover, courseName=$courseName, createTime=$createTime, courseId=$courseId, classroomId=$classroomId, doSlot=$doSlot)"
    }
}
