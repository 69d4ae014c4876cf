package com.zenritec.function.courseLog.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CourseReplyItemViewModelFactory(private val studentId: Int, private val courseId: Int, private val courseName: String) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(CourseReplyItemViewModel::class.java)) {
            return CourseReplyItemViewModel(studentId, courseId, courseName) as T
        } else {
            throw IllegalArgumentException("unknown ViewModel class was passed")
        }
    }
}
