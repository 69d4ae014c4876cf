/*
 * Plays a received comment audio file through a media player taken from PlayerProvider, which is
 * set to pause when another song conflicts. The player's play status and current file are read
 * once at construction and exposed as LiveData. Callers use handleCommentAudioFilePlay to play and
 * releasePlayer when done.
 */
package com.zenritec.function.learningComment.viewModel

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import java.io.File
import mediaplayer.PlayerProvider
import mediaplayer.interf.MediaPlayController
import mediaplayer.interf.StrategyWhenSongConflict
import mediaplayer.model.PlayStatus
import mediaplayer.model.PlayingFileModel

class AudioPlaybackViewModel(val receivedFilePath: String?) : ViewModel() {

    private val mediaPlayer: MediaPlayController

    val playStatus: LiveData<PlayStatus>

    val playingFile: LiveData<PlayingFileModel>

    init {
        mediaPlayer = PlayerProvider.provide(PlayerProvider.IJKPLAYER).apply {
            setHandelSongConflictStrategy(StrategyWhenSongConflict.Pause)
        }
        playStatus = mediaPlayer.playStatus()
        playingFile = mediaPlayer.playingFile()
    }

    private fun fileIsValid(): Boolean {
        // False for a null, empty or whitespace-only path, and for a path with no file on disk, so
        // playback is silently skipped.
        return !receivedFilePath.isNullOrBlank() && File(receivedFilePath!!).exists()
    }

    fun handleCommentAudioFilePlay() {
        if (fileIsValid()) {
            mediaPlayer.handle(CommentAudioFile(fileUri = Uri.parse(receivedFilePath).toString(), uniqueLabel = receivedFilePath!!))
        }
    }

    fun releasePlayer() {
        mediaPlayer.release()
    }

}
