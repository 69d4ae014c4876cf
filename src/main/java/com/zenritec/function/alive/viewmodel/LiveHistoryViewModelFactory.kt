/*
 * Lets ViewModelProvider build LiveHistoryViewModel with a gradeId argument; a request for any
 * other ViewModel class throws IllegalArgumentException.
 */
package com.zenritec.function.alive.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class LiveHistoryViewModelFactory(private val gradeId:Int):ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(LiveHistoryViewModel::class.java)) {
            throw IllegalArgumentException("unknown ViewModel class was passed")
        }
        return LiveHistoryViewModel(gradeId) as T
    }
}
