/*
 * Filter choice: commented records, uncommented records, or all of them.
 */
package com.zenritec.function.courseLogRating.filterByCourse

enum class Filter{HasBeenComment,HasNotBeenComment,ALL}
