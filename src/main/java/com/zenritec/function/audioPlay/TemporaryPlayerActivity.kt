/*
 * Full-screen player for the single audio passed as the "audio" intent extra. It checks the audio,
 * gets the PlayerViewModel through the factory, and then observes two streams. Play status drives
 * the button icon, whether the progress bar can be dragged, the buffering dialog and the error
 * toast. Playing-file data drives the progress percentage. Playback starts at once, taps toggle it
 * through handlePlayAction, and drags seek by percentage.
 */
package com.zenritec.function.audioPlay

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import base.kotlin.activity.BaseIMAppCompatActivity

import com.bumptech.glide.Glide
import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.utils.createLoadingDialog

import mediaplayer.model.Status

/**
 * 单个音频的播放页面
 */
class TemporaryPlayerActivity : BaseIMAppCompatActivity() {


    /**
     * Assigned only when the audio is valid; the click, key and seek listeners all read it.
     */
    private lateinit var playerViewModel: PlayerViewModel

    private lateinit var loadingDialog: com.velnoro.view.LoadingView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SampleTheme)
        window?.setFlags(
            android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
            android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_player)

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }

        Glide
            .with(this)
            .load(R.drawable.player_background)
            .into(findViewById<ImageView>(R.id.playerBg))

        loadingDialog = createLoadingDialog(this)
        // Back on the loading dialog stops playback; repeatCount 0 ignores auto-repeat, and
        // returning true consumes the key.
        loadingDialog.setonKeyDownListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, keyEvent: KeyEvent): Boolean {
                return if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK && keyEvent.repeatCount == 0) {
                    playerViewModel.stop()
                    true
                } else {
                    false
                }

            }
        })

        /**
         * 校验音频数据
         */
        val audio = intent?.getSerializableExtra("audio") as? AudioModel
        val audioUrl = audio?.fileUri()
        // This one check covers a missing extra, an extra of the wrong type (the safe cast gives
        // null), and a null or blank URI.
        if (audioUrl.isNullOrBlank()) {
            GlobalToast.showFailureToast(this, "无效音频")
            finish()
            // Returning keeps the rest of setup from running on a finishing activity.
            return
        } else {
            findViewById<ImageView>(R.id.ivController).setOnClickListener {
                playerViewModel.handlePlayAction()
            }

            // audio cannot be null here because a null audio gives a null URI, which fails the
            // blank check above.
            playerViewModel = ViewModelProviders.of(
                this,
                PlayerViewModelFactory(audio!!)
            ).get(PlayerViewModel::class.java)

            // A null status counts as not playing, not buffering and not an error.
            playerViewModel.playStatus.observe(this, Observer {
                /**
                 * 播放按钮图标
                 */
                findViewById<ImageView>(R.id.ivController).setImageResource(if (it?.status == Status.PLAYING) R.drawable.btn_player_stop else R.drawable.btn_player_star)
                /**
                 * 进度条仅在播放时可拖动
                 */
                findViewById<VolumeControllerView>(R.id.playerProgress).apply {
                    if (it?.status == Status.PLAYING) {
                        setEnabled(true)
                    } else {
                        setEnabled(false)
                    }
                }

                /**
                 * 缓冲时显示Loading
                 */
                if (it?.status == Status.BUFFERING) {
                    // Any status other than buffering hides the dialog, so it closes as soon as
                    // buffering ends.
                    loadingDialog.loadingNoCancel()
                } else {
                    loadingDialog.endloading()
                }

                /**
                 * 播放出错提示
                 */
                if (it?.status == Status.ERROR) {
                    GlobalToast.showFailureToast(this@TemporaryPlayerActivity, "播放失败")
                }
            })

            playerViewModel.playingFile.observe(this, Observer {
                // Multiplying before dividing keeps Long precision: 30000 of 120000 gives 3000000
                // / 120000 = 25.
                val currentProgress = it?.currentProgress ?: 0L
                val totalLength = it?.totalLength ?: 0L
                // A zero length would divide by zero, so the bar resets to 0 instead.
                if (totalLength == 0L) {
                    findViewById<VolumeControllerView>(R.id.playerProgress).seekTo(0)
                } else {
                    findViewById<VolumeControllerView>(R.id.playerProgress).seekTo(((100 * currentProgress) / totalLength).toInt())
                }
            })

            val coverUrl = audio.cover
            if (!coverUrl.isNullOrBlank()) {
                Glide.with(this).load(coverUrl).into(findViewById<ImageView>(R.id.ivCover))
            }

            findViewById<VolumeControllerView>(R.id.playerProgress).setOnSeekBarTouchListener(object : VolumeControllerView.onSeekBarTouchListener{
                override fun onSeekTo(progress: Int) {
                    // Converts the bar's 0–100 value to the fraction seekTo expects.
                    playerViewModel.seekTo(progress*1f/100)
                }
            })

            // Starts playback on open, through the same call the play button uses.
            playerViewModel.handlePlayAction()
        }
    }

}
