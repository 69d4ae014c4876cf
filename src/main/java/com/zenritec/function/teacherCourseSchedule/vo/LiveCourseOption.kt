/*
 * Immutable course choice; isChecked defaults to false and courseId to null.
 */
package com.zenritec.function.teacherCourseSchedule.vo

class LiveCourseOption(
    val courseId:Int?=null,
    val isChecked:Boolean =false,
    val courseName:String,
    val courseCover:String?,
    val liveDodate:String?,
    val classroomId:Int?
)
