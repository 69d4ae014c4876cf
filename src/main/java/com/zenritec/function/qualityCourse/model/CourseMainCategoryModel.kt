/*
 * Immutable data class holding one main category's name, its selection flag, its subcategories and
 * its courses.
 */
package com.zenritec.function.qualityCourse.model

data class CourseMainCategoryModel(val cateName: String,
                                   val isSelected: Boolean,
                                   val subCategories: List<CourseSubCategoryModel>,
                                   val courses: List<CourseModel>)
