/*
 * Immutable history record in which every field may be null, including id, and both times are kept
 * as strings.
 */
package com.data.network.model

data class TodoHistoryEntity(
    val completeTime: String?,
    val epalId: String?,
    val id: Int?,
    val playTime: String?,
    val sourceId: String?,
    val sourceName: String?,
    val sourceUrl: String?,
    val source: String?
)
