/*
 * Lets the user attach an audio recording and a 0 to 100 score to a list of records, then submits
 * them through AddAudioCommentNavViewModel. newInstance puts teacherId and records into the
 * arguments, and onCreate reads them back. The record button checks permissions and launches
 * AudioRecordActivity, and onActivityResult hands the returned file path to the view model. Three
 * observers set up in onViewCreated react to the view model: the recorded path switches the
 * indicators, the commit status drives the loading view and closes the activity, and the play
 * status animates playback. permissionChecker and loadingView are only assigned in
 * onActivityCreated, so the click and observer code that uses them relies on that callback having
 * run.
 */
package com.zenritec.function.courseLogRating.audioComment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import base.fragment.DefaultConcreteFragment
import base.fragment.Error
import base.fragment.NetworkState
import base.fragment.createLoadingView
import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.courseLogRating.AddAudioCommentNavViewModel
import com.zenritec.function.courseLogRating.vo.RecordModel
import com.zenritec.function.learningComment.viewController.AudioRecordActivity
import com.zenritec.function.learningLog.viewcontroller.VoiceView
import com.zenritec.function.utils.DialogUtil
import com.velnoro.factory.TipDialogFactory
import com.velnoro.view.LoadingView
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import java.io.Serializable
import mediaplayer.model.Status

class AddAudioCommentNavFragment : DefaultConcreteFragment() {

    private lateinit var etScore: EditText
    private lateinit var permissionChecker: RxPermissions

    /**
     * Stays null until onCreate reads the arguments; a null or empty list blocks submission.
     */
    private var records: List<RecordModel>? = null
    /**
     * Bundle.getInt returns 0 for a missing key, so this is null only when the fragment had no
     * arguments at all.
     */
    private var teacherId: Int? = null

    companion object {

        val TAG = AddAudioCommentNavFragment::class.java.simpleName

        /**
         * The `as? Serializable` cast stores null when the list's runtime class is not
         * Serializable, and submission then fails as "no records".
         */
        fun newInstance(teacherId: Int, records: List<RecordModel>?): AddAudioCommentNavFragment {
            val addAudioCommentNavFragment = AddAudioCommentNavFragment()
            val bundle = Bundle().apply {
                putSerializable("records", records as? Serializable)
                putInt("teacherId", teacherId)
            }
            addAudioCommentNavFragment.arguments = bundle
            return addAudioCommentNavFragment
        }
    }

    /**
     * Scoped to this fragment through ViewModelProviders.of(this); every click handler and
     * observer below goes through it.
     */
    private lateinit var addAudioCommentNavViewModel: AddAudioCommentNavViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            // The cast checks only that the value is a List, not what type its elements are.
            records = this.getSerializable("records") as? List<RecordModel>
            teacherId = this.getInt("teacherId")
        }
        addAudioCommentNavViewModel =
            ViewModelProviders.of(this).get(AddAudioCommentNavViewModel::class.java)
    }

    override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View {
        val inflate = inflater.inflate(R.layout.fragment_add_audio_comment_nav, container, false)
        etScore = inflate.findViewById(R.id.etScore)
        tvRecordIndicator = inflate.findViewById(R.id.tvRecordIndicator)

        vFinishRecordIndicator = inflate.findViewById<View>(R.id.vFinishRecordIndicator).apply {
            setOnClickListener {
                // Plays the recorded file; the playStatus observer then updates the play and
                // loading views.
                addAudioCommentNavViewModel.handleCommentAudioFilePlay()
            }
        }
        statusAudioLoading = inflate.findViewById<com.zenritec.function.learningLog.viewcontroller.LoadingView>(R.id.statusAudioLoading)
        vAudioPlayStatus = inflate.findViewById<VoiceView>(R.id.vAudioPlayStatus)
        inflate.findViewById<TextView>(R.id.tvReRecord).apply {
            setOnClickListener {
                addAudioCommentNavViewModel.run {
                    // Playback is stopped before the recorded audio is deleted.
                    stop()
                    deleteAudio()
                }
            }
        }

        vAddAudio = inflate.findViewById<View>(R.id.vAddAudio).apply {
            setOnClickListener {
                // Both permissions must be granted for the result to be true; request code 0 is
                // not checked when the result comes back.
                permissionChecker.request(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).subscribe {
                    if (it) {
                        this@AddAudioCommentNavFragment.startActivityForResult(
                            Intent(
                                activity,
                                AudioRecordActivity::class.java
                            ), 0
                        )
                    } else {
                        // activity!! throws if the fragment is no longer attached when the denial
                        // arrives.
                        DialogUtil.showPermissionWarmDialog(
                            activity!!,
                            "录音和储存"
                        )
                    }
                }
            }
        }

        inflate.findViewById<TextView>(R.id.submitComment).apply {
            setOnClickListener {
                // An empty or whitespace-only entry gets its own message, before any number
                // parsing.
                val score = etScore.text.toString()
                if (score.isNullOrBlank()) {
                    GlobalToast.showFailureToast(activity, "请输入分数")
                    return@setOnClickListener
                }

                // Any input that is not an integer becomes -1, so a literal "-1" is rejected the
                // same way. Any value outside 0 to 100 is turned away here.
                val validScore = try {
                    score.toInt()
                } catch (e: Exception) {
                    -1
                }

                // For example "85" passes, while "101", "8.5" or " 85" (toInt rejects the space)
                // all end up outside the range.
                if (validScore !in 0..100) {
                    GlobalToast.showFailureToast(activity, "请输入有效的分数（0~100）")
                    return@setOnClickListener
                }

                //校验records是否为空
                if (records?.isEmpty() != false) {
                    // The condition above is true both for a null list (null != false) and for an
                    // empty one.
                    GlobalToast.showFailureToast(activity, "当前没有需要评论的学习记录")
                    Log.e(
                        TAG,
                        "records is empty"
                    )
                    return@setOnClickListener
                }

                //校验 teacherId 是否为空
                if (null == teacherId) {
                    // Only reachable when the fragment was created without arguments.
                    GlobalToast.showFailureToast(activity, "评论失败，数据异常")
                    Log.e(
                        TAG,
                        "Either courseId or teacherId is empty"
                    )
                    return@setOnClickListener
                }
                // At this point records has passed the null/empty check and validScore lies within
                // 0..100.
                addAudioCommentNavViewModel.commitAudioComment(records!!, validScore, teacherId)
            }
        }

        return inflate
    }


    /**
     * Assigned in renderContentPage; reading any of these before that point throws.
     */
    private lateinit var vAddAudio: View
    private lateinit var tvRecordIndicator: TextView
    private lateinit var vFinishRecordIndicator: View


    private lateinit var vAudioPlayStatus: VoiceView
    private lateinit var statusAudioLoading: com.zenritec.function.learningLog.viewcontroller.LoadingView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        addAudioCommentNavViewModel.recordLocalPath().observe(this, Observer {
            // A null or blank path counts as "no recording": "" gives show = false, which hides
            // the finish indicator and shows the add button and hint text.
            val show = !(it?.isBlank() ?: true)
            vFinishRecordIndicator.visibility = if (show) View.VISIBLE else View.GONE
            tvRecordIndicator.visibility = if (show) View.GONE else View.VISIBLE
            vAddAudio.visibility = if (show) View.GONE else View.VISIBLE
        })

        // LOADED sets RESULT_OK with recordIsInValid = true and finishes the host activity. Any
        // state other than IDLE, LOADING or LOADED is treated as a failure.
        addAudioCommentNavViewModel.commitAudioCommentStatus()
            .observe(this, Observer<NetworkState> {
                when (it) {
                    NetworkState.IDLE -> {
                        loadingView.endloading()
                    }
                    NetworkState.LOADING -> {
                        loadingView.loadingNoCancel("提交评论中")
                    }
                    NetworkState.LOADED -> {
                        loadingView.endloading()
                        GlobalToast.showSuccessToast(activity, "评论成功")
                        activity?.run {
                            setResult(
                                Activity.RESULT_OK, Intent().putExtra(
                                    "recordIsInValid",
                                    true
                                )
                            )
                            finish()
                        }
                    }
                    else -> {
                        loadingView.endloading()

                        // A network error gets its own message; other errors use their msg, with a
                        // fixed fallback when both error and msg are null.
                        GlobalToast.showFailureToast(
                            activity,
                            if (it?.error == Error.ERROR_NETWORK) "请检查网络是否可用" else
                                it?.error?.msg ?: "未知错误"
                        )
                    }
                }
            })

        addAudioCommentNavViewModel.playStatus
            .observe(this, Observer { playStatusBean ->
                when (playStatusBean?.status) {
                    // All non-playing states show the static voice view and hide the buffering
                    // spinner.
                    Status.BREAKDOWN, Status.PAUSE, Status.FINISH, Status.ERROR, Status.IDLE -> {
                        statusAudioLoading.visibility = View.GONE
                        statusAudioLoading.stop()
                        vAudioPlayStatus.stop()
                        vAudioPlayStatus.visibility = View.VISIBLE
                    }
                    // While buffering, only the spinner is visible and the voice animation is
                    // stopped.
                    Status.BUFFERING -> {
                        statusAudioLoading.visibility = View.VISIBLE
                        statusAudioLoading.start()
                        vAudioPlayStatus.stop()
                        vAudioPlayStatus.visibility = View.GONE
                    }
                    Status.PLAYING -> {
                        statusAudioLoading.visibility = View.GONE
                        statusAudioLoading.stop()
                        vAudioPlayStatus.start()
                        vAudioPlayStatus.visibility = View.VISIBLE
                    }
                    else -> {}
                }
            })
    }

    /**
     * Set in onActivityCreated. LiveData delivers to the commit observer only once the fragment is
     * started, which is after that call.
     */
    private lateinit var loadingView: LoadingView
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadingView = createLoadingView(activity!!)
        TipDialogFactory.createExtraDialog(activity!!)
        permissionChecker = RxPermissions(requireActivity())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result without data, such as a cancelled recording, changes nothing; requestCode and
        // resultCode are not examined.
        if (null == data) return
        val recordLocalPath = data.getStringExtra("recordLocalPath")

        // A non-blank path to a missing file is reported as a failed recording. A null or blank
        // path still goes to handleAudioCallback.
        if (recordLocalPath != null && recordLocalPath.isNotBlank() && !File(recordLocalPath).exists()) {
            GlobalToast.showFailureToast(activity, "音频录制失败")
            return
        }

        addAudioCommentNavViewModel.handleAudioCallback(recordLocalPath)
    }

    override fun onStop() {
        super.onStop()
        // Playback is stopped whenever the fragment stops.
        addAudioCommentNavViewModel.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model's player is released only when the fragment itself is destroyed, not when
        // only its view is.
        addAudioCommentNavViewModel.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
