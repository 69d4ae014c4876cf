/*
 * Builds ChatLogViewModel around a received learning log, which may be null, so that view model
 * gets its starting data through its constructor. The isAssignableFrom check accepts
 * ChatLogViewModel or any supertype of it, and any other class throws IllegalArgumentException.
 */
package com.zenritec.function.learningLog.viewcontroller.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zenritec.function.learningLog.viewmodel.ChatLogViewModel
import com.zenritec.function.learningLog.vo.LearningLogModel

internal class ViewModelFactory(private val receivedLearningLog: LearningLogModel?) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ChatLogViewModel::class.java)) {
            return ChatLogViewModel(receivedLearningLog) as T
        }
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }

}
