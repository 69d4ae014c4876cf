/*
 * Builds AddScheduledCourseOptionsViewModel with a class model and a source course list, which the
 * default provider cannot pass to a constructor.
 */
package com.zenritec.function.teacherCourseSchedule.schedule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.function.teacherCourseSchedule.schedule.vo.ScheduleCourseVO

class AddScheduledCourseOptionsViewModelFactory(
    private val classModel: ClassModel?,
    private val srcCourses: List<ScheduleCourseVO>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts requests for a supertype of the view model, while any
        // unrelated class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(AddScheduledCourseOptionsViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AddScheduledCourseOptionsViewModel(classModel, srcCourses) as T
        }
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }
}
