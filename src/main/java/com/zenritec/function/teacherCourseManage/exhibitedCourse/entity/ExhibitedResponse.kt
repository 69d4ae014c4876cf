/*
 * Maps one course category from JSON with Gson, renaming name, id and list to clearer property
 * names.
 */
package com.zenritec.function.teacherCourseManage.exhibitedCourse.entity

import com.data.network.model.Imprescriptible
import com.google.gson.annotations.SerializedName

data class ExhibitedResponse(
    @SerializedName("name") val categoryName: String?,
    @SerializedName("id") val categoryId: Int,
    @SerializedName("list") val courses: List<CourseEntity>?
) : Imprescriptible
