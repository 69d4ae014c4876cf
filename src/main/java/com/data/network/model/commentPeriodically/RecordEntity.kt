/*
 * Immutable row in which every field is nullable; as a data class it gets value equality, hashCode
 * and copy.
 */
package com.data.network.model.commentPeriodically

data class RecordEntity(
    val accuracy: Int?,
    val audioUrl: String?,
    val avatar: String?,
    val classCourseCommendId: Int?,
    val classCourseId: Int?,
    val doTitle: String?,
    val id: Int?,
    val recordDate: String?,
    val recordId: Int?,
    val score: Int?,
    val studentId: Int?,
    val studentName: String?,
    val teacherRecordDate: String?,
    val teacherScore: String?,
    val teacherSound: String?
)
