/*
 * Course item read from the class room list response. Every field is nullable and starts as null,
 * so callers must handle absent values.
 */
package com.zenritec.function.courseLogRating.entity

import com.data.network.model.Imprescriptible

class CourseEntity: Imprescriptible {
     val classCourseId: Int? = null
     val classRoomId: Int? = null
     val classRoomName: String? = null
     val cover: String? = null
     val doDay: Int? = null
     val doTitle: String? = null
     val summary: String? = null
}
