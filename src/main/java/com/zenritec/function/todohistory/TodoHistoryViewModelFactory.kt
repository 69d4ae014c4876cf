package com.zenritec.function.todohistory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TodoHistoryViewModelFactory(private val epalId: String, private val studentId: Int,private val date: String) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(TodoHistoryViewModel::class.java)) {
            throw IllegalArgumentException("unknown ViewModel class was passed")
        }
        // Reorders the arguments: the factory takes studentId before date, the ViewModel the
        // reverse.
        return TodoHistoryViewModel(epalId, date, studentId) as T
    }


}
