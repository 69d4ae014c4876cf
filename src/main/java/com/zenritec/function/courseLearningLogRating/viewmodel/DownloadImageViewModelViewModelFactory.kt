package com.zenritec.function.courseLearningLogRating.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class DownloadImageViewModelViewModelFactory(private val url: String, private val downloadDestination: String) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(DownloadImageViewModel::class.java)) {
            return DownloadImageViewModel(url, downloadDestination) as T
        }
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }
}
