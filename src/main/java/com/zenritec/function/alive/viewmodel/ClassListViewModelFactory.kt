/*
 * Builds ClassListViewModel with a fixed studentId for ViewModelProvider and rejects any requested
 * class that ClassListViewModel cannot be assigned to.
 */
package com.zenritec.function.alive.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ClassListViewModelFactory(private val studentId: Int) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(ClassListViewModel::class.java)) {
            throw IllegalArgumentException("unknown ViewModel class was passed")
        }

        // The unchecked cast holds because the check above makes T either ClassListViewModel or
        // one of its supertypes.
        return ClassListViewModel(studentId) as T
    }
}
