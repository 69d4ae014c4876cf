/*
 * Mutable course record; reading courseName before it is set throws an exception.
 */
package com.zenritec.function.teacherCourseSchedule.vo

class LiveCourseVO {
    var courseId:Int? = null
    var courseCover:String? = null
    var classroomId:Int? = null
    lateinit var courseName: String
    var liveDodate:String? = null
    var liveMode:Int? = null
}
