/*
 * Lets ViewModelProvider build JoinClassViaClassCodeViewModel with the student id and class code
 * this factory holds, which the provider's default factory cannot pass.
 */
package com.zenritec.function.joinClass

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class JoinClassViaClassCodeViewModelFactory(
    private val studentId: Int,
    private val classCode: String
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // An unrelated class is rejected here, so the unchecked cast below runs only for this view
        // model.
        if(!modelClass.isAssignableFrom(JoinClassViaClassCodeViewModel::class.java)) {
            throw IllegalArgumentException("unknown ViewModel class was passed")
        }
        return JoinClassViaClassCodeViewModel(
            studentId = studentId,
            classCode = classCode
        ) as T
    }
}
