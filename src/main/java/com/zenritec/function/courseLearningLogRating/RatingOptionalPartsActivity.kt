/*
 * Lets the user pick a rating level from a list and optionally attach a recorded audio comment,
 * then submits the rating records passed in through the launching intent. onCreate wires the views
 * to a single click listener and to RatingOptionalPartsViewModel, whose LiveData for options,
 * recording path, playback status and commit status are each observed to toggle views. Recording
 * first asks for runtime permissions, then launches AudioRecordActivity; the returned file path is
 * checked on disk before being handed to the view model. Playback is stopped on onStop, before
 * re-recording and before committing, and a successful commit returns RESULT_OK and finishes.
 */
package com.zenritec.function.courseLearningLogRating

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.fragment.Error
import base.fragment.NetworkState
import base.kotlin.activity.BaseIMAppCompatActivity

import com.bumptech.glide.Glide
import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.courseLearningLogRating.adapter.RatingOptionItemBinder
import com.zenritec.function.courseLearningLogRating.viewmodel.RatingOptionalPartsViewModel
import com.zenritec.function.courseLearningLogRating.vo.CommitRecordParamModel
import com.zenritec.function.courseLearningLogRating.vo.CourseRatingLevel
import com.zenritec.function.learningComment.viewController.AudioRecordActivity
import com.zenritec.function.utils.DialogUtil
import com.zenritec.function.utils.createLoadingDialog
import com.zenritec.view.StatusBar
import com.velnoro.view.LoadingView
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.io.File

import kotlinx.android.synthetic.main.activity_rating_optional_parts.*

import me.drakeet.multitype.MultiTypeAdapter

import mediaplayer.model.Status

class RatingOptionalPartsActivity : BaseIMAppCompatActivity() {

    /**
     * Assigned in onCreate before any click can reach requestAudioRecord, which is the only place
     * it is used.
     */
    private lateinit var permissionChecker: RxPermissions
    private lateinit var loadingView: LoadingView
    private lateinit var ratingOptionalPartsViewModel: RatingOptionalPartsViewModel

    /**
     * Request code for AudioRecordActivity, matched in onActivityResult; it is a property and sits
     * beside the method of the same name.
     */
    private val requestAudioRecord = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_rating_optional_parts)
        statusBar.setOnExitBtnClickListener(object : StatusBar.OnExitBtnClickListener {
            override fun onExitBtnClick() {
                finish()
            }
        })
        loadingView = createLoadingDialog(this)
        permissionChecker = RxPermissions(this)
        // A missing extra, or one that is not a list, falls back to an empty mutable list, so
        // commitAudioComment always receives a non-null list.
        val records =
            intent.getSerializableExtra("records") as? MutableList<CommitRecordParamModel> ?: mutableListOf()
        // One listener serves four views and dispatches on view id. Re-recording stops playback
        // and deletes the current audio before the recorder opens again, so the old clip is not
        // left playing or kept.
        val onClickListener = View.OnClickListener {
            when (it.id) {
                R.id.tvReComment -> {
                    ratingOptionalPartsViewModel.stop()
                    ratingOptionalPartsViewModel.deleteAudio()
                    requestAudioRecord()
                }
                R.id.tvAddAudioNav -> {
                    requestAudioRecord()
                }
                R.id.vCommit -> {
                    ratingOptionalPartsViewModel.stop()
                    ratingOptionalPartsViewModel.commitAudioComment(records)
                }
                R.id.vCommentAudioBubble -> {
                    ratingOptionalPartsViewModel.handleCommentAudioFilePlay()
                }
            }
        }
        vCommentAudioBubble.setOnClickListener(onClickListener)
        tvReComment.setOnClickListener(onClickListener)
        tvAddAudioNav.setOnClickListener(onClickListener)
        vCommit.setOnClickListener(onClickListener)
        // The click lambdas read this property only when invoked, and no click can arrive before
        // onCreate finishes, so assigning it after the listeners is safe.
        ratingOptionalPartsViewModel =
            ViewModelProviders.of(this).get(RatingOptionalPartsViewModel::class.java)
        val adapter = MultiTypeAdapter()
        // A checked level is forwarded to the view model; the list only changes on screen when
        // ratingOptions emits again.
        adapter.register(CourseRatingLevel::class.java,
            RatingOptionItemBinder { checkedLevel -> ratingOptionalPartsViewModel.attemptToCheck(checkedLevel) })
        rvRatingOptions.adapter = adapter
        rvRatingOptions.setHasFixedSize(true)
        rvRatingOptions.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        ratingOptionalPartsViewModel.ratingOptions.observe(this, Observer {
            // A null emission clears the list. Every emission rebinds all items, since
            // notifyDataSetChanged is used instead of per-item updates.
            adapter.setItems(it ?: emptyList<Any>())
            adapter.notifyDataSetChanged()
        })
        observeAudioStatus()
        observeAudioPlayStatus()
        observeCommitStatus()
    }

    /**
     * Stops playback when the screen is no longer visible, so audio does not keep playing in the
     * background.
     */
    override fun onStop() {
        super.onStop()
        ratingOptionalPartsViewModel.stop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are handled only for this request code, only when RESULT_OK is returned, and
        // only when data is present.
        if (requestCode == requestAudioRecord && resultCode == Activity.RESULT_OK && data != null) {
            data.let {
                val audioLocalPath = it.getStringExtra("recordLocalPath")
                // A null or blank path skips the file check and is passed straight to
                // handleAudioCallback. A non-blank path whose file is missing shows a failure
                // toast and returns without telling the view model.
                audioLocalPath?.takeIf { it.isNotBlank() }?.let {
                    val recordAudioFile = File(audioLocalPath)
                    if (recordAudioFile.exists().not()) {
                        GlobalToast.showFailureToast(this, "音频录制失败")
                        return
                    }
                }
                ratingOptionalPartsViewModel.handleAudioCallback(audioLocalPath)
            }
        }
    }

    private fun requestAudioRecord() {
        // RxPermissions emits true only when both permissions are granted. A single denial shows
        // the warning dialog instead of the recorder.
        permissionChecker.request(Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe(Consumer {
                if (it) {
                    startActivityForResult(Intent(this, AudioRecordActivity::class.java),
                        requestAudioRecord)
                } else {
                    DialogUtil.showPermissionWarmDialog(this, "录音和储存")
                }
            })
    }

    private fun observeAudioStatus() {
        ratingOptionalPartsViewModel.recordLocalPath().observe(this, Observer {
            // A null or blank path means no recording exists, so the add button is shown.
            // Otherwise re-record and the playback bubble are shown. INVISIBLE keeps their layout
            // space, so the screen does not shift.
            if (it == null || it.isBlank()) {
                tvAddAudioNav.visibility = View.VISIBLE
                tvReComment.visibility = View.INVISIBLE
                vCommentAudioBubble.visibility = View.INVISIBLE
            } else {
                tvAddAudioNav.visibility = View.INVISIBLE
                tvReComment.visibility = View.VISIBLE
                vCommentAudioBubble.visibility = View.VISIBLE
            }
        })
    }

    private fun observeAudioPlayStatus() {
        ratingOptionalPartsViewModel.playStatus.observe(this, Observer {
            // Playing shows the animated wave GIF, and any stopped state shows the static wave.
            // Buffering hides the wave and runs the loading spinner. A null status falls into the
            // else branch and leaves the views unchanged.
            when (it?.status) {
                Status.PLAYING -> {
                    statusAudioLoading.visibility = View.GONE
                    statusAudioLoading.stop()
                    ivAudioPlayStatus.visibility = View.VISIBLE
                    Glide.with(this).asGif().load(R.drawable.ic_wave_anim).into(ivAudioPlayStatus)
                }

                Status.BREAKDOWN,
                Status.PAUSE,
                Status.FINISH,
                Status.ERROR,
                Status.IDLE -> {
                    statusAudioLoading.visibility = View.GONE
                    statusAudioLoading.stop()
                    ivAudioPlayStatus.visibility = View.VISIBLE
                    Glide.with(this).load(R.drawable.ic_wave).into(ivAudioPlayStatus)
                }

                Status.BUFFERING -> {
                    statusAudioLoading.visibility = View.VISIBLE
                    statusAudioLoading.start()
                    ivAudioPlayStatus.visibility = View.GONE
                }
                else -> {}
            }
        })
    }

    private fun observeCommitStatus() {
        ratingOptionalPartsViewModel.commitAudioCommentStatus().observe(this, Observer {
            // Only IDLE, LOADING and LOADED are matched by equality; every other state is treated
            // as a failure. The loading dialog cannot be cancelled while a commit is in flight.
            if (it == NetworkState.IDLE) {
                loadingView.endloading()
            } else if (it == NetworkState.LOADING) {
                loadingView.loadingNoCancel("提交评论中")
            } else if (it == NetworkState.LOADED) {
                loadingView.endloading()
                GlobalToast.showSuccessToast(this, "评论成功")
                // The result is set before finish so the caller sees RESULT_OK.
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                loadingView.endloading()
                // A network error gets a fixed hint. Other errors show their own message, or a
                // generic fallback when the state or its message is null.
                val errorMsg = if (it?.error == Error.ERROR_NETWORK) {
                    "请检查网络是否可用"
                } else {
                    it?.error?.msg ?: "未知错误"
                }
                GlobalToast.showFailureToast(this, errorMsg)
            }
        })
    }
}
