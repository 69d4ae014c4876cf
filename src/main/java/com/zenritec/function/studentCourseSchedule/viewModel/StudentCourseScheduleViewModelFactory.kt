/*
 * Builds StudentCourseScheduleViewModel instances with this factory's studentId for
 * ViewModelProvider.
 */
package com.zenritec.function.studentCourseSchedule.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

@Suppress("UNCHECKED_CAST")
class StudentCourseScheduleViewModelFactory(private val studentId:Int) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {

        // Any other requested class throws IllegalArgumentException instead of returning a wrongly
        // typed model.
        if (modelClass.isAssignableFrom(StudentCourseScheduleViewModel::class.java)) {

            return StudentCourseScheduleViewModel(studentId) as T

        } else {

            throw IllegalArgumentException("unknown ViewModel class was passed")

        }

    }
}
