/*
 * Provides a ViewModelProvider factory that builds AliveCourseListViewModel2 from the nullable
 * ClassModel it was given, and throws IllegalArgumentException for any other requested class.
 */
package com.zenritec.function.teacherCourseSchedule.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel

class AliveCourseListViewModelFactory2(private val classModel: ClassModel?) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of AliveCourseListViewModel2.
        if (modelClass.isAssignableFrom(AliveCourseListViewModel2::class.java))
        {
            return AliveCourseListViewModel2(classModel) as T
        }
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }
}
