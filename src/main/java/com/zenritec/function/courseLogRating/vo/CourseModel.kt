/*
 * Plain data holder for one course entry; every field is nullable, so callers must handle missing
 * values.
 */
package com.zenritec.function.courseLogRating.vo

data class CourseModel(val classCourseId: Int?,
                       val classRoomId: Int?,
                       val classRoomName: String?,
                       val cover: String?,
                       val doDay: Int?,
                       val doTitle: String?,
                       val summary: String?)
