/*
 * Builds LessonCommandStudentPunchViewModel from the text and media held by the factory, so the
 * ViewModel can receive constructor arguments.
 */
package com.zenritec.chatui.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class LessonCommandStudentPunchViewModelFactory(
    private val text: String?,
    private val multiMedia: MultiMediaType?
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(LessonCommandStudentPunchViewModel::class.java)) {
            // 使用unchecked的cast，因为我们已经知道具体的类型
            return LessonCommandStudentPunchViewModel(text, multiMedia) as T
        }
        // Any other requested class is rejected.
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }

}
