/*
 * Builds UploadCommentOptionViewModel with a local file path for ViewModelProvider, because that
 * ViewModel needs a constructor argument.
 */
package com.zenritec.function.courseLearningLogRating.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class UploadCommentOptionViewModelFactory(
    private val fileLocalPath: String
): ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Any other requested class is rejected with IllegalArgumentException.
        if(modelClass.isAssignableFrom(UploadCommentOptionViewModel::class.java)){
            @Suppress("UNCHECKED_CAST")
            return UploadCommentOptionViewModel(fileLocalPath) as T
        }
        throw IllegalArgumentException("unknown ViewModel class was passed")
    }
}
