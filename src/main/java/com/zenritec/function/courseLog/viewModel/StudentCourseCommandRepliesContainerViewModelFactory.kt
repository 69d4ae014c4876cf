/*
 * Builds StudentCourseCommandRepliesContainerViewModel from the student id, course id and course
 * name given here, since that view model takes constructor arguments; a request for any class it
 * cannot be assigned to raises IllegalArgumentException.
 */
package com.zenritec.function.courseLog.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class StudentCourseCommandRepliesContainerViewModelFactory(private val studentId:Int,
                                                           private val courseId:Int,private val courseName:String):ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype such as ViewModel itself.
        if (modelClass.isAssignableFrom(StudentCourseCommandRepliesContainerViewModel::class.java)){
            return StudentCourseCommandRepliesContainerViewModel(studentId,courseId,courseName) as T
        }else{
            throw IllegalArgumentException("unknown ViewModel class was passed")
        }
    }
}
