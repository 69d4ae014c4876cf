/*
 * Outer envelope whose data key carries the whole index response.
 */
package com.zenritec.function.qualityCourse.entity

data class QualityCourseData(
    val data: QualityCoursesResponse
)
