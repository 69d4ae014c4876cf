/*
 * Supplies CourseListViewModel with gradeId and studentId for ViewModelProvider; any requested
 * class that CourseListViewModel cannot be assigned to throws IllegalArgumentException instead.
 */
package com.zenritec.function.alive.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CourseListViewModelFactory(private val gradeId : Int,private val studentId : Int) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(CourseListViewModel::class.java)) {
            throw IllegalArgumentException("unknown ViewModel class was passed")
        }

        return CourseListViewModel(gradeId,studentId) as T
    }
}
