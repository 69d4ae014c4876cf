/*
 * Builds a PersonalGradeScheduleManageViewModel with a student id and the chosen schedule. These
 * are constructor arguments that the default ViewModelProvider factory cannot pass.
 */
package com.zenritec.function.studentCourseSchedule.viewController

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zenritec.function.studentCourseSchedule.viewModel.PersonalGradeScheduleManageViewModel
import com.zenritec.function.studentCourseSchedule.vo.GradeCourseScheduleVO

class PersonalGradeScheduleManageViewModelFactory(private val studentId:Int,private val gradeCourseSchedule: GradeCourseScheduleVO) :ViewModelProvider.Factory{
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // This accepts a request for that class or any supertype of it. Any other requested class
        // throws.
        if (modelClass.isAssignableFrom(PersonalGradeScheduleManageViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return PersonalGradeScheduleManageViewModel(studentId, gradeCourseSchedule) as T
        }
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }

}
