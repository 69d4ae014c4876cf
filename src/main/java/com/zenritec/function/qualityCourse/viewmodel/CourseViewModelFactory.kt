/*
 * Builds CourseViewModel instances for a ViewModelProvider, passing the sub categories and courses
 * that it holds to the constructor.
 */
package com.zenritec.function.qualityCourse.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zenritec.function.qualityCourse.model.CourseModel
import com.zenritec.function.qualityCourse.model.CourseSubCategoryModel

class CourseViewModelFactory(private val subCategories:List<CourseSubCategoryModel>,private val courses:List<CourseModel>?) : ViewModelProvider.Factory{

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts CourseViewModel or any supertype of it. Any other class falls through to the
        // exception.
        if (modelClass.isAssignableFrom(CourseViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return CourseViewModel(subCategories,courses) as T
        }
        throw  IllegalArgumentException("unknown ViewModel class was passed")
    }
}
