/*
 * Pairs a searched keyword with a Long timestamp for the history list.
 */
package com.velnoro.search

data class SearchKeywordModel(val keyword: String, val date: Long)
