/*
 * Contract for a media player: callers hand it MediaFileModel items, watch the playing file and
 * its Status through LiveData, seek, pick a conflict strategy and release it.
 */
package mediaplayer.interf

import androidx.lifecycle.LiveData
import mediaplayer.model.MediaFileModel
import mediaplayer.model.PlayStatus
import mediaplayer.model.PlayingFileModel

interface MediaPlayController {
    fun _stop()

    fun playingFile(): LiveData<PlayingFileModel>

    fun playStatus(): LiveData<PlayStatus>

    fun seek(position: Float)

    fun handle(mediaFileModel: MediaFileModel)

    fun setHandelSongConflictStrategy(strategy: StrategyWhenSongConflict)

    fun release()
}
