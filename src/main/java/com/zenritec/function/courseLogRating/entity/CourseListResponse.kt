/*
 * Top-level class room list response: a success code plus a Data holding the course items.
 */
package com.zenritec.function.courseLogRating.entity

import com.data.network.model.Imprescriptible

class CourseListResponse: Imprescriptible {
     val success: Int? = null
     lateinit var data: Data
}
