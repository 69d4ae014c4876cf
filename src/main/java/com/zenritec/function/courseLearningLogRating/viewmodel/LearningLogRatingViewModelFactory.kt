package com.zenritec.function.courseLearningLogRating.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenritec.function.courseLearningLogRating.vo.CourseFilter

class LearningLogRatingViewModelFactory(private val gradeId: Int, private val courseFilter: CourseFilter?) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(LearningLogRatingViewModel::class.java)) {
            return LearningLogRatingViewModel(gradeId, courseFilter) as T
        }
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }
}
