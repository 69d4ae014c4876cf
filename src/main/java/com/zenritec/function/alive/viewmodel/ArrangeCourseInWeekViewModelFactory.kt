/*
 * Builds ArrangeCourseInWeekViewModel with a grade id and a student id, which the default factory
 * cannot pass to a constructor.
 */
package com.zenritec.function.alive.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ArrangeCourseInWeekViewModelFactory(private val gradeId: Int, private val studentId: Int) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ArrangeCourseInWeekViewModel::class.java)) {
            return ArrangeCourseInWeekViewModel(gradeId, studentId) as T
        }
        // A request for any other class fails here.
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }
}
