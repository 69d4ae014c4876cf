/*
 * Immutable subcategory entry holding a nullable id, a name, an integer start index and a
 * selection flag.
 */
package com.zenritec.function.qualityCourse.model

data class CourseSubCategoryModel(val cateId: Int?,
                                  val cateName: String,
                                  val startIndex: Int,
                                  val isSelected: Boolean)
