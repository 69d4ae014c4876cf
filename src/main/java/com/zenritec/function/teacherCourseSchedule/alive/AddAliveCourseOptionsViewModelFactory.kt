/*
 * Builds AddAliveCourseOptionsViewModel for ViewModelProvider. The view model needs constructor
 * arguments, so the class model and course list given to this factory are handed to every instance
 * it creates.
 */
package com.zenritec.function.teacherCourseSchedule.alive

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.function.teacherCourseSchedule.vo.CourseVO

class AddAliveCourseOptionsViewModelFactory (private val classModel: ClassModel?,private val course: List<CourseVO>):ViewModelProvider.Factory{
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AddAliveCourseOptionsViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AddAliveCourseOptionsViewModel(classModel,course) as T
        }
        // Any other requested class is rejected, so this factory serves only the one view model
        // type.
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }

}
