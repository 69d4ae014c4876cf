/*
 * Wraps a nullable list of RecordEntity items, so callers must handle null as well as empty.
 */
package com.data.network.model.commentPeriodically

data class RecordListResponse(
    val items: List<RecordEntity>?
)
