/*
 * Pairs a nullable list of course evaluations with a non-null integer success status.
 */
package com.data.network.model.courseComment

data class CourseCommentResponse(
    val data: List<CourseCommentEntity>?,
    val success: Int
)
