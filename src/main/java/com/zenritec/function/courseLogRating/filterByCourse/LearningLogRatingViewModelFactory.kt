/*
 * ViewModel factory that only creates CourseLearningLogRatingViewModel, passing it the given
 * LearningLogFilter. A requested class that this view model can't be assigned to throws
 * IllegalArgumentException.
 */
package com.zenritec.function.courseLogRating.filterByCourse

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zenritec.function.courseLogRating.vo.LearningLogFilter

class LearningLogRatingViewModelFactory(private val filter: LearningLogFilter):ViewModelProvider.Factory{
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(CourseLearningLogRatingViewModel::class.java)){
            throw IllegalArgumentException("unknown ViewModel class was passed")
        }
        return CourseLearningLogRatingViewModel(filter) as T
    }

}
