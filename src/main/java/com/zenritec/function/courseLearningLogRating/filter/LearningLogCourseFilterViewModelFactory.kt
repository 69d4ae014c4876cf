/*
 * Lets a ViewModelProvider build LearningLogCourseFilterViewModel with the grade id given here.
 * Requests for any class it cannot be assigned to throw IllegalArgumentException.
 */
package com.zenritec.function.courseLearningLogRating.filter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class LearningLogCourseFilterViewModelFactory(private val gradeId: Int) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(LearningLogCourseFilterViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return LearningLogCourseFilterViewModel(gradeId) as T
        }

        throw IllegalArgumentException("unknown ViewModel class was passed")
    }
}
