/*
 * Gson model of one course; the @field: target puts SerializedName on the backing fields, so JSON
 * id and name fill courseId and courseName.
 */
package com.zenritec.function.qualityCourse.entity

import com.data.network.model.Imprescriptible
import com.google.gson.annotations.SerializedName

data class CourseEntity(
    @field:SerializedName("id") val courseId: Int,
    @field:SerializedName("name") val courseName: String?,
    val cover: String?
) : Imprescriptible
