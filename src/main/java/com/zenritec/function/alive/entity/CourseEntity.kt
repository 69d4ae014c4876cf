/*
 * Holds one course session as deserialized from the server, with value equality over every field.
 * Public properties have private setters, so outside this class only reflection-based
 * deserialization can fill them. studyCount and parentCourseId have no accessor at all and show up
 * only through equals, hashCode and toString. GradeEntity keeps a list of these, so its own
 * equality depends on this class.
 */
package com.zenritec.function.alive.entity

import com.data.network.model.Imprescriptible

class CourseEntity : Imprescriptible {

    var classCourseId: Int? = null   // 课次id
        private set
    var courseTotalTime: Long? = null // 课程总时间
        private set
    var cover: String? = null// 课次封面
        private set
    var doDay: Int? = null// 做课天数
        private set
    var doSlot: Int? = null// 做课时间段
        private set
    var roomId: Int? = null// 课程房间ID
        private set
    var roomName: String? = null// 课程房间名称
        private set
    private var studyCount: Int? = null// 学习次数
    private var parentCourseId: Int? = null// 父课程id
    var score: Int? = null// 分数
        private set
    var completeTime: String? = null //课程完成时间
        private set
    var isComplete: Int? = null//是否完成
        private set
    var progress: String? = null // 课程完成百分比
        private set

    /**
     * Compares all thirteen fields with Kotlin's null-safe ==. Two entries with the same
     * classCourseId but a different progress string are therefore unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CourseEntity) return false

        if (classCourseId != other.classCourseId) return false
        if (courseTotalTime != other.courseTotalTime) return false
        if (cover != other.cover) return false
        if (doDay != other.doDay) return false
        if (doSlot != other.doSlot) return false
        if (roomId != other.roomId) return false
        if (roomName != other.roomName) return false
        if (studyCount != other.studyCount) return false
        if (parentCourseId != other.parentCourseId) return false
        if (score != other.score) return false
        if (completeTime != other.completeTime) return false
        if (isComplete != other.isComplete) return false
        if (progress != other.progress) return false

        return true
    }

    /**
     * Folds the same thirteen fields with multiplier 31: Int fields by their raw value, the others
     * by hashCode, and each null as 0. With only classCourseId = 2 set, the result is 2 times 31
     * to the twelfth power, wrapped in Int arithmetic.
     */
    override fun hashCode(): Int {
        var result = classCourseId ?: 0
        result = 31 * result + (courseTotalTime?.hashCode() ?: 0)
        result = 31 * result + (cover?.hashCode() ?: 0)
        result = 31 * result + (doDay ?: 0)
        result = 31 * result + (doSlot ?: 0)
        result = 31 * result + (roomId ?: 0)
        result = 31 * result + (roomName?.hashCode() ?: 0)
        result = 31 * result + (studyCount ?: 0)
        result = 31 * result + (parentCourseId ?: 0)
        result = 31 * result + (score ?: 0)
        result = 31 * result + (completeTime?.hashCode() ?: 0)
        result = 31 * result + (isComplete ?: 0)
        result = 31 * result + (progress?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints the private fields too, so logs show every deserialized value.
     */
    override fun toString(): String {
        return "CourseEntity(classCourseId=$classCourseId, courseTotalTime=$courseTotalTime, cover=$cover, doDay=$doDay, doSlot=$doSlot, roomId=$roomId, roomName=$roomName, studyCount=$studyCount, parentCourseId=$parentCourseId, score=$score, completeTime=$completeTime, isComplete=$isComplete, progress=$progress)"
    }

}
