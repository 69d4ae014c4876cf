/*
 * Immutable course entry with nullable category and course ids, their names, a cover string and a
 * title flag.
 */
package com.zenritec.function.qualityCourse.model

data class CourseModel(val cateId: Int?,
                       val cateName: String,
                       val hasTitle: Boolean,
                       val courseName: String,
                       val courseId: Int?,
                       val courseCover: String)
