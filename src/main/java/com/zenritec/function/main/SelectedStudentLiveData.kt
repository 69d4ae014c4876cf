/*
 * Holds one process-wide nullable selected student, created lazily with double-checked locking so
 * that all callers share one instance.
 */
package com.zenritec.function.main

import androidx.lifecycle.MutableLiveData
import com.zenritec.chatui.model.UserModel

class SelectedStudentLiveData : MutableLiveData<UserModel.Student?>() {

    companion object {
        @Volatile
        private var instance: SelectedStudentLiveData? = null

        fun getInstance() = instance ?: synchronized(this) {
            instance ?: SelectedStudentLiveData().also { instance = it }
        }
    }
}
