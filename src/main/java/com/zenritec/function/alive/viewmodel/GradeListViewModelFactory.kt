/*
 * Lets ViewModelProvider build GradeListViewModel with a studentId argument; a request for any
 * other ViewModel class throws IllegalArgumentException.
 */
package com.zenritec.function.alive.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class GradeListViewModelFactory(private val studentId: Int) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(GradeListViewModel::class.java)) {
            throw IllegalArgumentException("unknown ViewModel class was passed")
        }
        return GradeListViewModel(studentId) as T
    }
}
