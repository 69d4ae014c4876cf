/*
 * Builds CoursePickerToPushViewModel with the given grade, since the default provider can only
 * call a no-argument constructor.
 */
package com.zenritec.function.student.viewController

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.function.student.viewModel.CoursePickerToPushViewModel

internal class CoursePickerToPushViewModelFactory(
    private val grade: ClassModel
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(CoursePickerToPushViewModel::class.java)) {
            // The unchecked cast holds because the class check above passed; any other requested
            // class throws instead.
            return CoursePickerToPushViewModel(grade) as T
        }
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }
}
