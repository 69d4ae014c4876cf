/*
 * Top-level course category read by Gson: JSON title becomes its name and curriculumList its sub
 * categories; either may be null.
 */
package com.zenritec.function.qualityCourse.entity

import com.data.network.model.Imprescriptible
import com.google.gson.annotations.SerializedName

data class CourseMainCategoryEntity(
    @field:SerializedName("title") val mainCategoryName: String?,
    @field:SerializedName("curriculumList") val courseSubCategoryList: List<CourseSubCategoryEntity>?
) : Imprescriptible
