/*
 * Lets ViewModelProvider build JoinClassViaClassIdViewModel with the student id and class id this
 * factory holds, which the provider's default factory cannot pass.
 */
package com.zenritec.function.joinClass

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class JoinClassViaClassIdViewModelFactory(
    private val studentId: Int,
    private val classId: Int
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // An unrelated class is rejected here, so the unchecked cast below runs only for this view
        // model.
        if(!modelClass.isAssignableFrom(JoinClassViaClassIdViewModel::class.java)) {
            throw IllegalArgumentException("unknown ViewModel class was passed")
        }
        return JoinClassViaClassIdViewModel(
            studentId = studentId,
            classId = classId
        ) as T
    }
}
