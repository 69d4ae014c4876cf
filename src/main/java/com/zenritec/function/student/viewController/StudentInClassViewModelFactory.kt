/*
 * Builds a StudentInClassViewModel that holds the given ClassModel, so ViewModelProvider can
 * create a view model that needs a constructor argument.
 */
package com.zenritec.function.student.viewController

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.function.student.viewModel.StudentInClassViewModel

class StudentInClassViewModelFactory(private val classGrade:ClassModel):ViewModelProvider.Factory{
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Rejects any requested class that cannot hold a StudentInClassViewModel, so the unchecked
        // cast below only returns a compatible type.
        if (!modelClass.isAssignableFrom(StudentInClassViewModel::class.java)){
            throw  IllegalArgumentException("unknown ViewModel class was passed")
        }
        return StudentInClassViewModel(classGrade) as T
    }
}
