package com.zenritec.function.courseLearningLogRating.filter

/**
 * The two course kinds that the filter switches between.
 */
enum class CourseType {
    Live,
    ALive
}
