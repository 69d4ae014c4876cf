/*
 * Holds the currently chosen student as observable state that starts as null; setSelectedStudent
 * replaces it, and observers of selectedStudent receive each new value.
 */
package com.zenritec.function.bindDevice.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zenritec.chatui.model.UserModel

/**
 * 提供setSelectedStudent函数的ViewModel
 */
class SelectedStudentViewModel : ViewModel() {

    private val _selectedStudent = MutableLiveData<UserModel.Student?>().apply { value = null }
    val selectedStudent : LiveData<UserModel.Student?>
        get() = _selectedStudent

    fun setSelectedStudent(student:UserModel.Student){
        // Assigns value directly, so callers must be on the main thread.
        _selectedStudent.value = student
    }
}
