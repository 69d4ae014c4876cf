package com.zenritec.function.courseLearningLogRating.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenritec.function.courseLearningLogRating.vo.CourseCommandParam
import com.zenritec.function.courseLearningLogRating.vo.commandtype.CommandTypeVO

class CourseCommandFeedBacksViewModelFactory(private val commandType: CommandTypeVO?, private val commentParamBundle: CourseCommandParam?) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(CourseCommandFeedBacksViewModel::class.java)) {
            return CourseCommandFeedBacksViewModel(commandType, commentParamBundle) as T
        }
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }
}
