/*
 * Builds LearningLogViewModel with the comment flag, which the default provider cannot pass to a
 * constructor. A request for any class that LearningLogViewModel cannot be assigned to throws
 * IllegalArgumentException.
 */
package com.zenritec.function.learningLog.viewcontroller.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenritec.function.learningLog.viewmodel.LearningLogViewModel

internal class LearningLogViewModelFactory(private val commentEnable: Boolean) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(LearningLogViewModel::class.java)) {
            return LearningLogViewModel(commentEnable) as T
        }
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }

}
