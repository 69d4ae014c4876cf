/*
 * Describes one arranged course as a data class whose fields default to zero, null, day 1 or
 * editable, and which serves as an EditableCounterDialog.CallBackModel.
 */
package com.zenritec.function.teacherCourseManage.classManage.vo

import com.zenritec.function.teacherCourseManage.classManage.viewController.EditableCounterDialog

/**
 * uniqueId has no default, so every caller must pass it, and timeTag is the only var, so it can be
 * reassigned after construction.
 */
data class ArrangedCourseVO(
    val id: Int = 0,
    val cover: String? = null,
    val classGradesId: Int = 0,
    val classRoomId: Int = 0,
    val createTime: String? = null,
    val doDay: Int = 1,
    val isChecked: Boolean = false,
    val doTitle: String? = null,
    val summary: String? = null,
    val teacherId: Int = 0,
    val editable:Boolean = true,
    var timeTag:TimeTag? = null,
    val uniqueId:Int
):EditableCounterDialog.CallBackModel
