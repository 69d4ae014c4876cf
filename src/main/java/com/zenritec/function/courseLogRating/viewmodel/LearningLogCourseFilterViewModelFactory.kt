/*
 * Builds LearningLogCourseFilterViewModel with the given gradeId, which the default factory cannot
 * pass, and throws IllegalArgumentException for any other requested class.
 */
package com.zenritec.function.courseLogRating.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class LearningLogCourseFilterViewModelFactory(private val gradeId:Int):ViewModelProvider.Factory{
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if(modelClass.isAssignableFrom(LearningLogCourseFilterViewModel::class.java)){
            return LearningLogCourseFilterViewModel(gradeId) as T
        }else{
            throw IllegalArgumentException("unknown ViewModel class was passed")
        }
    }
}
