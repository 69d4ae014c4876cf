/*
 * Builds ScheduledCourseListRootViewModel with the ClassModel it was given, which may be null. A
 * request for any other class type is rejected.
 */
package com.zenritec.function.teacherCourseSchedule.schedule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel

class ScheduledCourseListRootViewModelFactory(private val classModel: ClassModel?) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check passes for the view model class or any of its supertypes, so the cast below
        // always holds.
        if (!modelClass.isAssignableFrom(ScheduledCourseListRootViewModel::class.java)) {
            throw IllegalArgumentException("unknown ViewModel class was passed")
        }
        @Suppress("UNCHECKED_CAST")
        return ScheduledCourseListRootViewModel(classModel = classModel) as T
    }
}
