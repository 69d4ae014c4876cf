/*
 * Lets the ViewModel provider create StudentPickerViewModel from the student list held by this
 * factory; requesting any other class throws IllegalArgumentException.
 */
package com.zenritec.function.student.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zenritec.function.student.vo.Student

class CourseScheduleManageViewModelFactory(private val srcStudents: List<Student>) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(StudentPickerViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return StudentPickerViewModel(srcStudents) as T
        }
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }
}
