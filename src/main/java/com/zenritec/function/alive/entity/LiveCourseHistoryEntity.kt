/*
 * Holds one record's cover, name, creation time, ids and doSlot for Gson and Java serialization,
 * and Gson fills the fields directly because no public setters exist. courseId has no getter at
 * all, yet it still takes part in equals, hashCode and toString, so two records can differ only by
 * that hidden field.
 */
package com.zenritec.function.alive.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class LiveCourseHistoryEntity : Serializable {
    /**
     * Gson reads the JSON key "id" into this property, so a JSON key named classroomId is not
     * mapped here.
     */
    @SerializedName("id")
    var classroomId: Int? = null
        private set
        get() = field

    var cover: String? = null
        private set
        get() = field

    /**
     * The JSON key "className" fills courseName, while the other properties use their own names as
     * keys.
     */
    @SerializedName("className")
    var courseName: String? = null
        private set
        get() = field

    var createTime: Long? = null
        private set
        get() = field

    private var courseId: Int? = null

    var doSlot: Int? = null
        private set
        get() = field

    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is LiveCourseHistoryEntity) {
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
        // createTime is a Long, so its hash folds the high and low 32 bits together, and null
        // still adds 0.
        result = 31 * result + (createTime?.hashCode() ?: 0)
        result = 31 * result + (courseId?.hashCode() ?: 0)
        result = 31 * result + (classroomId?.hashCode() ?: 0)
        result = 31 * result + (doSlot?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LiveCourseHistoryEntity(cover=$cover, courseName=$courseName, createTime=$createTime, courseId=$courseId, classroomId=$classroomId, doSlot=$doSlot)"
    }
}
