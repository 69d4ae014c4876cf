/*
 * A read-only rating option with a score, hint text, a header flag and a checked flag.
 */
package com.zenritec.function.courseLearningLogRating.vo

class CourseRatingLevel(
        val header: Boolean,
        val score: Int,
        val hint: String,
        val isChecked: Boolean)
