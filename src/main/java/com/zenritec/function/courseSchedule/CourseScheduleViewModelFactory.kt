/*
 * Lets ViewModelProvider build a CourseScheduleViewModel that carries the given student id,
 * because the default factory can only call a no-argument constructor.
 */
package com.zenritec.function.courseSchedule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CourseScheduleViewModelFactory(private val studentId: Int) : ViewModelProvider.Factory {

  override fun <T : ViewModel?> create(modelClass: Class<T>): T {
    if (modelClass.isAssignableFrom((CourseScheduleViewModel::class.java))) {
      return CourseScheduleViewModel(studentId) as T
    } else {
      throw IllegalArgumentException("unknown ViewModel class was passed")
    }
  }
}
