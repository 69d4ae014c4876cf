/*
 * Sub category holding courses read from infoList; catId has no SerializedName, so it maps from
 * the JSON key catId.
 */
package com.zenritec.function.qualityCourse.entity

import com.data.network.model.Imprescriptible
import com.google.gson.annotations.SerializedName

data class CourseSubCategoryEntity(
    val catId: Int?,
    @field:SerializedName("title") val subCategoryName: String?,
    @field:SerializedName("infoList") val courseList: List<CourseEntity>?
) : Imprescriptible
