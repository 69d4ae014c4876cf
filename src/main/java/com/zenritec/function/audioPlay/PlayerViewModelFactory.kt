/*
 * Lets ViewModelProvider build a PlayerViewModel bound to the given audio, since that ViewModel
 * takes a constructor argument.
 */
package com.zenritec.function.audioPlay

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * 创建PlayerViewModel
 * @param audioModel 待播放的音频
 */
class PlayerViewModelFactory(private val audioModel:AudioModel) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Any other class is rejected; the unchecked cast below holds only because this check
        // passed.
        if (modelClass.isAssignableFrom(PlayerViewModel::class.java)) {
            return PlayerViewModel(audioModel) as T
        } else {
            throw IllegalArgumentException("unknown ViewModel class was passed")
        }
    }

}
