/*
 * Holds an optional list of time tags, which is null when the constructor gets no argument.
 */
package com.data.network.model

data class TimeTagResponse(
    val data: List<TimeTag>? = null
)
