/*
 * Course item in search results; unlike CourseEntity, its cover is read from the JSON key logo and
 * every field may be null.
 */
package com.zenritec.function.qualityCourse.entity

import com.data.network.model.Imprescriptible
import com.google.gson.annotations.SerializedName

data class QualityCourseEntity(
        @field:SerializedName("id") val courseId: Int?,
        @field:SerializedName("name") val courseName: String?,
        @field:SerializedName("logo") val cover: String?
) : Imprescriptible
