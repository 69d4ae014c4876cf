/*
 * Holds one course record with the same fields and defaults as ArrangedCourseVO but without
 * uniqueId, and with a read-only timeTag.
 */
package com.zenritec.function.teacherCourseManage.classManage.vo

import com.zenritec.function.teacherCourseManage.classManage.viewController.EditableCounterDialog

/**
 * Every parameter has a default, so CourseVO() is valid, and equals and copy cover all twelve
 * fields.
 */
data class CourseVO(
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
    val editable: Boolean = true,
    val timeTag: TimeTag? = null
) : EditableCounterDialog.CallBackModel
