/*
 * Provides a ViewModelProvider factory that creates BatchModifyCourseViewModel from the source
 * course list and grade id it was built with, and throws IllegalArgumentException for any other
 * requested class.
 */
package com.zenritec.function.teacherCourseSchedule.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zenritec.function.teacherCourseSchedule.vo.CourseVO

class BatchModifyViewModelFactory(private val srcCourse:List<CourseVO>, private val gradeId:Int) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype.
        if (modelClass.isAssignableFrom(BatchModifyCourseViewModel::class.java))
        {
            return BatchModifyCourseViewModel(srcCourse, gradeId) as T
        }
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }
}
