package com.zenritec.function.courseLog.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CommandFeedBackViewModelFactory(private val timeSn: String) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(CommandFeedBackViewModel::class.java)) {
            return CommandFeedBackViewModel(timeSn) as T
        } else {
            throw IllegalArgumentException("unknown ViewModel class was passed")
        }
    }
}
