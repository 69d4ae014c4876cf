/*
 * Builds ArrangeCourseInWeekViewModel for the ViewModel provider, passing in the grade and student
 * ids given to the factory; any other requested class causes an IllegalArgumentException.
 */
package com.zenritec.function.student.viewController

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zenritec.function.student.viewModel.ArrangeCourseInWeekViewModel

// 工厂方法，创建viewmodel对象
internal class ViewModelFactory(private val gradeId: Int, private val studentId: Int) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Accepts the class itself or any supertype that an ArrangeCourseInWeekViewModel can be
        // assigned to.
        if (modelClass.isAssignableFrom(
                ArrangeCourseInWeekViewModel::class.java
            )
        ) {
            @Suppress("UNCHECKED_CAST")
            return ArrangeCourseInWeekViewModel(gradeId, studentId) as T
        }
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }
}
