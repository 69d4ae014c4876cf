/*
 * Builds CourseRatingDetailViewModel from the factory's two ids, because that view model has no
 * no-argument constructor.
 */
package com.zenritec.function.alive.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CourseRatingDetailViewModelFactory(private val courseId: Int, private val studentId: Int) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // This accepts CourseRatingDetailViewModel or any of its supertypes, and rejects all other
        // classes.
        if (!modelClass.isAssignableFrom(CourseRatingDetailViewModel::class.java)) {
            throw IllegalArgumentException("unknown ViewModel class was passed")
        }

        return CourseRatingDetailViewModel(courseId, studentId) as T
    }
}
