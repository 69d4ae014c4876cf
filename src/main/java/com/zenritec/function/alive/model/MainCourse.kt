/*
 * Bundles a course's display data with a reassignable list of SubCourse. With no equals override,
 * two instances are equal only when they are the same object.
 */
package com.zenritec.function.alive.model

class MainCourse(
    val courseName: String?,
    val gradeId: Int?,
    val classroomId: Int?,
    val cover: String?,
    val executeDay: Int,
    val courseId: Int?,
    val score: Int?,
    val completeTime: String?,
    val isCompleted: Boolean,
    val progress: Int?,
    val duration: String?,
    val marked: Boolean,
    var subCourseList: List<SubCourse>?,
    val executeDate: String?,
    val doSlot: Int?,
    val isExpanded: Boolean = false // 是否处于展开状态
)
