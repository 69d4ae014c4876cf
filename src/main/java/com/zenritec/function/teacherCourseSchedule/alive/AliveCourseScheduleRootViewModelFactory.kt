/*
 * Builds AliveCourseScheduleRootViewModel with the given, possibly null, ClassModel for
 * ViewModelProvider and throws IllegalArgumentException for any other class.
 */
package com.zenritec.function.teacherCourseSchedule.alive

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel

class AliveCourseScheduleRootViewModelFactory(
    private val classModel: ClassModel?
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A requested supertype also passes, because the created instance can be assigned to it.
        if (modelClass.isAssignableFrom(AliveCourseScheduleRootViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AliveCourseScheduleRootViewModel(classModel) as T
        }
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }
}
