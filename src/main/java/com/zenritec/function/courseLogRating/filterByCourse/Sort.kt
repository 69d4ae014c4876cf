/*
 * Sort order choice: ascending or descending.
 */
package com.zenritec.function.courseLogRating.filterByCourse

enum class Sort{Asc,Desc}
