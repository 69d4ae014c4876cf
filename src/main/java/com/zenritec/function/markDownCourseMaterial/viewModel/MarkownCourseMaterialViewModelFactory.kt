/*
 * Builds MarkDownCourseMaterialViewModel with the given classroom and teacher ids for
 * ViewModelProvider, and rejects any other requested class.
 */
package com.zenritec.function.markDownCourseMaterial.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

@Suppress("UNCHECKED_CAST")
class MarkownCourseMaterialViewModelFactory(
    private val classRoomId: Int,
    private val teacherId: Int
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a requested supertype such as ViewModel itself, and the
        // unchecked cast relies on this check.
        if (modelClass.isAssignableFrom(MarkDownCourseMaterialViewModel::class.java)) {
            return MarkDownCourseMaterialViewModel(classRoomId, teacherId) as T
        }
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }
}
