/*
 * Lets a ViewModelProvider build BatchModifyCourseViewModel with the course list and grade id held
 * by this factory.
 */
package com.zenritec.function.teacherCourseManage.classManage.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zenritec.chatui.contract.CourseScheduleContract

class BatchModifyViewModelFactory(private val srcCourse: List<CourseScheduleContract.CourseScheduleModel>, private val gradeId: Int): ViewModelProvider.Factory{
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Any other requested class throws instead of being created.
        if(modelClass.isAssignableFrom(BatchModifyCourseViewModel::class.java)){
            return BatchModifyCourseViewModel(srcCourse,gradeId) as T
        }
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }

}
