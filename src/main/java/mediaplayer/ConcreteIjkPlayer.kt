/*
 * Wraps an IjkMediaPlayer as a play controller that publishes the current file's progress and a
 * play status through two LiveData streams. handle() is the entry point. It creates the player
 * lazily through init(). For the same file it resumes, reloads, or pauses or stops it according to
 * the conflict strategy. For a different file it prepares the new source asynchronously. The
 * prepared and completion callbacks move the status to PLAYING or FINISH. While playing, a
 * one-second Timer posts position updates. The listeners read mCurrentFile with !!, so handle()
 * must set a file before the player reports anything.
 */
package mediaplayer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.Timer
import java.util.TimerTask
import mediaplayer.interf.MediaPlayController
import mediaplayer.interf.StrategyWhenSongConflict
import mediaplayer.model.MediaFileModel
import mediaplayer.model.PlayStatus
import mediaplayer.model.PlayingFileModel
import mediaplayer.model.Status
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class ConcreteIjkPlayer : MediaPlayController {

    /**
     * Created by init() and set to null by release(). The methods using ?.let do nothing while it
     * is null.
     */
    private var mPlayer: IjkMediaPlayer? = null

    /**
     * Non-null only while progress polling runs, so at most one timer exists at a time.
     */
    private var mTimer: Timer? = null

    private val mCurrentStatus: MutableLiveData<PlayStatus> = MutableLiveData()

    private val mCurrentFile: MutableLiveData<PlayingFileModel> = MutableLiveData()

    override fun playingFile(): LiveData<PlayingFileModel> {
        return mCurrentFile
    }

    override fun playStatus(): LiveData<PlayStatus> = mCurrentStatus

    /**
     * Used only when handle() gets the file that is already PLAYING: Pause pauses it, and any
     * other value stops it.
     */
    private var strategyWhenSongConflict: StrategyWhenSongConflict = StrategyWhenSongConflict.Stop

    /**
     * Builds and wires the player only when none exists, so handle() can call this on every
     * request.
     */
    fun init() {
        if (mPlayer == null) {
            mPlayer = IjkMediaPlayer().apply {
                setOnPreparedListener(onPreparedListener)
                setOnCompletionListener(onCompletionListener)
                // Stops polling, zeroes position and duration, and publishes ERROR; returning true
                // marks the error as handled.
                setOnErrorListener { mp, what, extra ->
                    stopObtainingProgress()
                    mCurrentFile.value = PlayingFileModel(mCurrentFile.value!!.mediaFileModel, 0, 0)
                    mCurrentStatus.value = PlayStatus(mCurrentFile.value!!.mediaFileModel, Status.ERROR)
                    true
                }
            }
        }
    }

    /**
     * 拖动进度
     */
    override fun seek(progreeRatio: Float) {
        // Acts only while playing with a positive duration; for example, duration 200000 and ratio
        // 0.25 give seekTo(50000).
        mPlayer?.let {
            if (it.isPlaying && mCurrentFile.value != null) {
                if (it.duration > 0) {
                    it.seekTo(Math.round(it.duration * progreeRatio).toLong())
                }
            }
        }
    }

    override fun setHandelSongConflictStrategy(strategy: StrategyWhenSongConflict) {
        strategyWhenSongConflict = strategy
    }

    /**
     * 播放
     */
    override fun handle(file: MediaFileModel) {

        // Read before init() so the comparison uses the file last handed to the player.
        var currentFile = mCurrentFile.value
        init()
        val player = mPlayer!!
        // Files count as the same when their uniqueLabel() values match.
        if (currentFile?.mediaFileModel != null && currentFile.mediaFileModel.uniqueLabel() == file.uniqueLabel()) {
            // Idle on the same file: PAUSE resumes at once, and any other status reloads the file
            // from the start.
            if (mCurrentStatus.value?.status != Status.PLAYING &&
                mCurrentStatus.value?.status != Status.BUFFERING) {
                if (mCurrentStatus.value?.status == Status.PAUSE) {
                    player.start()
                    mCurrentStatus.value = PlayStatus(mCurrentFile.value!!.mediaFileModel, Status.PLAYING)
                    startObtainingProgress()
                    return
                }
                // The player is reset before a new source is set; the status stays BUFFERING until
                // onPreparedListener posts PLAYING.
                player.reset()
                player.setDataSource(file.fileUri())
                mCurrentFile.value = PlayingFileModel(file, 0, 0)
                mCurrentStatus.value = PlayStatus(file, Status.BUFFERING)
                // If prepareAsync throws in a wrong player state, the status is set to ERROR
                // instead of the exception propagating.
                try {
                    player.prepareAsync()
                } catch (e: IllegalStateException) {
                    mCurrentStatus.value = PlayStatus(file, Status.ERROR)
                }
                return
            }

            // Same file while PLAYING follows the strategy; while BUFFERING it is always stopped.
            if (mCurrentStatus.value?.status ?: null == Status.PLAYING) {
                when (strategyWhenSongConflict) {
                    StrategyWhenSongConflict.Pause -> {
                        _pause()
                    }
                    else -> {
                        _stop()
                    }
                }
            } else {
                _stop()
            }
            return
        }
        // A different file stops the playing one first, so observers see BREAKDOWN with its last
        // position before the new file loads.
        if (mCurrentStatus.value?.status ?: null == Status.PLAYING) {
            _stop()
        }
        player.reset()
        player.setDataSource(file.fileUri())
        mCurrentFile.value = PlayingFileModel(file, 0, 0)
        mCurrentStatus.value = PlayStatus(file, Status.BUFFERING)
        try {
            player.prepareAsync()
        } catch (e: IllegalStateException) {
            mCurrentStatus.value = PlayStatus(file, Status.ERROR)

        }
    }

    /**
     * Stops playback and polling, keeps the last position and duration, and reports BREAKDOWN;
     * nothing happens without a player.
     */
    override fun _stop() {
        mPlayer?.let {
            it.stop()
            stopObtainingProgress()
            if (mCurrentFile.value?.mediaFileModel != null) {
                mCurrentFile.value = PlayingFileModel(mCurrentFile.value!!.mediaFileModel, it.currentPosition, it.duration)
                mCurrentStatus.value = PlayStatus(mCurrentFile.value!!.mediaFileModel, Status.BREAKDOWN)
            }
        }
    }

    /**
     * Frees the native player and reports FINISH with zeroed progress; the next handle() builds a
     * fresh player through init().
     */
    override fun release() {
        stopObtainingProgress()
        mPlayer?.let {
            it.release()
            stopObtainingProgress()
            if (mCurrentFile.value?.mediaFileModel != null) {
                mCurrentFile.value = PlayingFileModel(mCurrentFile.value!!.mediaFileModel, 0, 0)
                mCurrentStatus.value = PlayStatus(mCurrentFile.value!!.mediaFileModel, Status.FINISH)
            }
        }
        mPlayer = null

    }

    /**
     * Only a playing player is paused; the saved position lets a later handle() on the same file
     * resume with start().
     */
    fun _pause() {
        mPlayer?.let {
            if (it.isPlaying) {
                it.pause()
                stopObtainingProgress()
                mCurrentFile.value = PlayingFileModel(mCurrentFile.value!!.mediaFileModel, it.currentPosition, it.duration)
                mCurrentStatus.value = PlayStatus(mCurrentFile.value!!.mediaFileModel, Status.PAUSE)
            }
        }
    }

    private val onPreparedListener = object : IMediaPlayer.OnPreparedListener {
        override fun onPrepared(mediaPlayer: IMediaPlayer) {
            // Uses postValue, which LiveData accepts from any thread.
            mCurrentStatus.postValue(PlayStatus(mCurrentFile.value!!.mediaFileModel, Status.PLAYING))
            startObtainingProgress()
        }
    }

    private val onCompletionListener = object : IMediaPlayer.OnCompletionListener {
        override fun onCompletion(mediaPlayer: IMediaPlayer) {
            stopObtainingProgress()
            // Position is set equal to duration, so progress reads as complete.
            mCurrentFile.value = PlayingFileModel(mCurrentFile.value!!.mediaFileModel, mediaPlayer.duration, mediaPlayer.duration)
            mCurrentStatus.value = PlayStatus(mCurrentFile.value!!.mediaFileModel, Status.FINISH)
        }
    }

    private fun startObtainingProgress() {
        if (mTimer == null) {
            mTimer = Timer().apply {
                // Runs every 1000 ms on the timer's own thread, starting at once, hence postValue;
                // it skips the tick if the player or file is gone.
                schedule(object : TimerTask() {
                    override fun run() {
                        val player = mPlayer ?: return
                        val file = mCurrentFile.value ?: return
                        mCurrentFile.postValue(PlayingFileModel(file.mediaFileModel, player.currentPosition, player.duration))
                    }
                }, 0, 1000)
            }
        }
    }

    private fun stopObtainingProgress() {
        // A cancelled Timer cannot be rescheduled, so it is set to null and startObtainingProgress
        // builds a new one.
        mTimer?.cancel()
        mTimer = null
    }
}
