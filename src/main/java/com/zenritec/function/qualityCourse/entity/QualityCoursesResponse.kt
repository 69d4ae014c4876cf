/*
 * Index response body: a success code plus the category list read from dataList, both nullable.
 */
package com.zenritec.function.qualityCourse.entity

import com.data.network.model.Imprescriptible
import com.google.gson.annotations.SerializedName

data class QualityCoursesResponse(
        val success: Int?,
        @field:SerializedName("dataList") val courseMainCategoryList: List<CourseMainCategoryEntity>?
) : Imprescriptible
