/*
 * Holds a sub-course's read-only fields and a tail flag. cover, score and executeDate are plain
 * constructor parameters and are not kept as properties.
 */
package com.zenritec.function.alive.model

class SubCourse(
    val courseName: String?,
    val gradeId: Int?,
    val classroomId: Int?,
    cover: String?,
    val executeDay: Int,
    val courseId: Int?,
    score: Int?,
    val completeTime: String?,
    val duration: String?,
    val doSlotName: String?,
    val doSoltId: Int?,
    executeDate: String?,
    val tail: Boolean
)
