/*
 * Serializable course record that also serves as a counter-dialog callback model; classGradesId
 * and the nullable id, classRoomId and executeDate must be passed, while doDay defaults to 1 and
 * teacherId to 0.
 */
package com.zenritec.function.teacherCourseSchedule.vo

import com.zenritec.function.teacherCourseManage.classManage.viewController.EditableCounterDialog
import com.zenritec.function.teacherCourseManage.classManage.vo.TimeTag
import java.io.Serializable

class CourseVO(
    val id:Int?,
    val cover:String?=null,
    val classGradesId:Int,
    val classRoomId:Int?,
    val executeDate: String?,
    val doDay: Int = 1,
    val doTitle: String? = null,
    val summary: String? = null,
    val teacherId: Int = 0,
    val timeTag: TimeTag? = null,
    val expiredTime: Int? = null
):EditableCounterDialog.CallBackModel,Serializable
