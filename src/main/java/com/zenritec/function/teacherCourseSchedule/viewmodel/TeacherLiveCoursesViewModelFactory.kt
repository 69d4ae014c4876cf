/*
 * Builds TeacherLiveCoursesViewModel with the stored teacherId when the requested class is that
 * type or a supertype of it; any other class throws IllegalArgumentException.
 */
package com.zenritec.function.teacherCourseSchedule.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TeacherLiveCoursesViewModelFactory(private val teacherId:Int):ViewModelProvider.Factory{
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TeacherLiveCoursesViewModel::class.java)) {
            return TeacherLiveCoursesViewModel(teacherId) as T
        }
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }
}
