package com.zenritec.function.courseLearningLogRating.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class LearningLogRatingFilterViewModelFactory(private val gradeId: Int) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(LearningLogRatingFilterViewModel::class.java)) {
            return LearningLogRatingFilterViewModel(gradeId) as T
        }
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }
}
