/*
 * Supplies ViewModelProviders with an AudioPlaybackViewModel built from a possibly null file path
 * and rejects any other class.
 */
package com.zenritec.function.learningComment.viewController

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zenritec.function.learningComment.viewModel.AudioPlaybackViewModel

internal class AudioPlaybackViewModelFactory(private val filePath: String?): ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AudioPlaybackViewModel::class.java)) {
            // The unchecked cast holds because the class check above passed.
            return AudioPlaybackViewModel(filePath) as T
        } else {
            throw IllegalArgumentException("unknown ViewModel class was passed")
        }
    }
}
