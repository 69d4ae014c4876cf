/*
 * Immutable search result item holding a nullable course id, the course name and its cover.
 */
package com.zenritec.function.qualityCourse.model

data class SearchCourseItemModel(val courseId: Int?,
                                 val courseName: String,
                                 val courseCover: String)
