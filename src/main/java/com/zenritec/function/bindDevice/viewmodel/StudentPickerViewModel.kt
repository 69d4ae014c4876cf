/*
 * Publishes the application user's students, keeping only entries whose device_type is set and is
 * not "qy", once at creation and again each time refresh runs.
 */
package com.zenritec.function.bindDevice.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.model.UserModel

/**
 * 学生列表：只保留device_type不为空且不为qy的学生
 */
class StudentPickerViewModel : ViewModel() {

    private val _students = MutableLiveData<List<UserModel.Student?>?>()
    val students: LiveData<List<UserModel.Student?>?>
        get() = _students

    init {
        // A null user or student list yields null here, not an empty list.
        _students.value = QuasaraApplication.user?.studentList?.filter { it?.device_type != null && it.device_type != "qy" }
    }

    fun refresh(){
        _students.value = QuasaraApplication.user?.studentList?.filter { it?.device_type != null && it.device_type != "qy" }
    }
}
