/*
 * Holds the response's course item list, which may be null.
 */
package com.zenritec.function.courseLogRating.entity

import com.data.network.model.Imprescriptible

class Data: Imprescriptible {
     val items: List<CourseEntity>? = null
}
