package com.zenritec.function.courseLearningLogRating.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CourseCommandFeedBackContainerViewModelFactory(private val classroomId: Int) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(CourseCommandFeedBackContainerViewModel::class.java)) {
            return CourseCommandFeedBackContainerViewModel(classroomId) as T
        }
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }
}
