/*
 * Builds a HomeworkRecordViewModel bound to the given student and classroom ids when
 * ViewModelProvider asks for one, and throws for any unrelated class.
 */
package com.zenritec.function.main.homework

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class HomeworkRecordViewModelFactory(private val studentId: Int, private val classRoomId: Int) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // This is true when modelClass is HomeworkRecordViewModel or one of its supertypes, such
        // as ViewModel.
        if (modelClass.isAssignableFrom(HomeworkRecordViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return HomeworkRecordViewModel(studentId, classRoomId) as T
        }
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }
}
