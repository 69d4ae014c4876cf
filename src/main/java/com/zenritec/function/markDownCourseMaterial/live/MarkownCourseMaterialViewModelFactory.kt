/*
 * Builds the screen's view model from the given classroom and teacher ids, so ViewModelProviders
 * can create it with constructor arguments; any other requested class gets an
 * IllegalArgumentException.
 */
package com.zenritec.function.markDownCourseMaterial.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MarkownCourseMaterialViewModelFactory constructor(
    private val classRoomId:Int,
    private val teacherId:Int
) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(MarkDownCourseMaterialViewModel::class.java)) {
            return MarkDownCourseMaterialViewModel(classRoomId,teacherId) as T
        }
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }
}
