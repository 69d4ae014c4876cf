/*
 * Binds one audio model to a player controller, obtained from the provider at construction and set
 * to pause when another track conflicts. handlePlayAction wraps the model's unique label and file
 * URI in a log entry and passes it to the controller. Stop and seek are passed straight through.
 * Status and file LiveData are taken from the controller once and observed by the screen.
 */
package com.zenritec.function.audioPlay

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.zenritec.function.learningLog.viewmodel.AudioChatLog

import mediaplayer.PlayerProvider
import mediaplayer.interf.MediaPlayController
import mediaplayer.interf.StrategyWhenSongConflict
import mediaplayer.model.PlayStatus
import mediaplayer.model.PlayingFileModel

class PlayerViewModel(private val audioModel: AudioModel) : ViewModel() {

    /**
     * 播放器，遇到曲目冲突时暂停
     */
    private val mediaPlayer: MediaPlayController = PlayerProvider.provide(
        PlayerProvider.IJKPLAYER).apply {
        this.setHandelSongConflictStrategy(StrategyWhenSongConflict.Pause)
    }

    fun handlePlayAction(){
        mediaPlayer.handle(AudioChatLog(audioModel.uniqueLabel(),audioModel.fileUri()))

    }

    fun stop(){
        mediaPlayer._stop()
    }

    /**
     * progressRation is a fraction of the track; the activity passes its 0–100 progress divided by
     * 100, so 25 becomes 0.25.
     */
    fun seekTo(progressRation:Float){
        mediaPlayer.seek(progressRation)
    }

    /**
     * 播放状态
     */
    val playStatus: LiveData<PlayStatus> = mediaPlayer.playStatus()

    /**
     * 正在播放的文件数据
     */
    val playingFile: LiveData<PlayingFileModel> = mediaPlayer.playingFile()


    override fun onCleared() {
        super.onCleared()
        // Releasing here ties the player to the ViewModel's lifetime, so it outlives configuration
        // changes but not the owner.
        mediaPlayer.release()
    }
}
