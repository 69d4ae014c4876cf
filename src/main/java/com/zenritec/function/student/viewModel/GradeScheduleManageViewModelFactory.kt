/*
 * Lets the ViewModel provider create GradeScheduleManageViewModel with a grade id and student list
 * fixed when the factory is built; any other class is rejected.
 */
package com.zenritec.function.student.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zenritec.function.student.vo.Student

// 工厂方法，创建GradeScheduleManageViewModel对象
class GradeScheduleManageViewModelFactory(private val gradeId: Int, private val students: List<Student>) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // The provider calls create() only when no ViewModel is stored for its key, so these
        // arguments apply at first creation.
        if (modelClass.isAssignableFrom(
                GradeScheduleManageViewModel::class.java
            )
        ) {
            @Suppress("UNCHECKED_CAST")
            return GradeScheduleManageViewModel(gradeId, students) as T
        }
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }
}
