/*
 * Lets ViewModelProviders build EditAliveCourseScheduleViewModel with the time tags, class model
 * and source courses, which a no-argument constructor could not take.
 */
package com.zenritec.function.teacherCourseSchedule.alive

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.function.teacherCourseManage.classManage.vo.TimeTag
import com.zenritec.function.teacherCourseSchedule.vo.CourseVO

class EditAliveCourseScheduleViewModelFactory(
    private var timeTags: List<TimeTag>?,
    private val classModel:ClassModel?,
    private val srcCourses: List<CourseVO>
) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only that view model class, or a supertype of it, is built. Any other requested class
        // throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(EditAliveCourseScheduleViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return EditAliveCourseScheduleViewModel(timeTags,classModel,srcCourses) as T
        }
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }
}
