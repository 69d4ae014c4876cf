/*
 * Immutable search history entry pairing a keyword with a Long date, compared by value.
 */
package com.zenritec.function.qualityCourse.model

data class SearchCourseRecordModel(val keyword: String,
                                   val date: Long)
