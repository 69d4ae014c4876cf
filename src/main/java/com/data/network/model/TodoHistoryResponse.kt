/*
 * Pairs a nullable code with a nullable list of history records.
 */
package com.data.network.model

data class TodoHistoryResponse(
    val code: Int?,
    val data: List<TodoHistoryEntity>?
)
