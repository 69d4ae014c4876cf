/*
 * Course record with course and classroom ids plus nullable cover, name and moment.
 */
package com.zenritec.function.courseLog.vo

data class CourseModel(val courseId: Int, val cover: String?, val name: String?, val moment: Long?, val classRoomId: Int)
