/*
 * Collects a score and a list of RecordModel entries, lets the user record audio through
 * AudioRecordActivity, and hands everything to AddAudioCommentNavViewModel for commit. Inputs
 * arrive as arguments built by newInstance and are read in onCreate. Clicks are forwarded to the
 * view model, and three observed streams redraw the screen: the recorded file path, the commit
 * network state and the playback status. A successful commit finishes the host activity with
 * RESULT_OK.
 */
package com.zenritec.function.commnetPeriodically.viewController.fragment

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
import androidx.lifecycle.ViewModelProviders
import base.fragment.DefaultConcreteFragment
import base.fragment.Error
import base.fragment.NetworkState
import base.fragment.createLoadingView
import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.commnetPeriodically.viewModel.AddAudioCommentNavViewModel
import com.zenritec.function.commnetPeriodically.vo.RecordModel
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
    private lateinit var loadingView: LoadingView
    private lateinit var etScore: EditText
    private lateinit var vAddAudio: View
    private lateinit var tvRecordIndicator: TextView
    private lateinit var vFinishRecordIndicator: View
    private lateinit var vAudioPlayStatus: VoiceView
    private lateinit var statusAudioLoading: com.zenritec.function.learningLog.viewcontroller.LoadingView

    private lateinit var addAudioCommentNavViewModel: AddAudioCommentNavViewModel
    /**
     * Assigned in onActivityCreated, so the record button must not be able to fire before that
     * callback.
     */
    lateinit var permissionChecker: RxPermissions


    /**
     * Stays null when no records argument was given or when the stored value is not a List, and
     * the commit click then refuses to submit.
     */
    private var records: List<RecordModel>? = null
    /**
     * Bundle.getInt returns 0 for a missing key, so these two are null only when the fragment has
     * no arguments at all.
     */
    private var teacherId: Int? = null
    private var courseId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The as? cast checks only that the value is a List; element types are not checked at
            // runtime.
            records = it.getSerializable("records") as? List<RecordModel>
            teacherId = it.getInt("teacherId")
            courseId = it.getInt("courseId")
        }
        // Scoped to this fragment, so the same view model instance outlives configuration changes
        // and keeps the recording and commit state.
        addAudioCommentNavViewModel =
            ViewModelProviders.of(this).get(AddAudioCommentNavViewModel::class.java)
    }

    override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View {
        val contentView =
            inflater.inflate(R.layout.fragment_add_audio_comment_nav, container, false)
        etScore = contentView.findViewById(R.id.etScore)
        tvRecordIndicator = contentView.findViewById(R.id.tvRecordIndicator)
        vFinishRecordIndicator = contentView.findViewById(R.id.vFinishRecordIndicator)
        vFinishRecordIndicator.setOnClickListener {
            addAudioCommentNavViewModel.handleCommentAudioFilePlay()
        }
        statusAudioLoading = contentView.findViewById(R.id.statusAudioLoading)
        vAudioPlayStatus = contentView.findViewById(R.id.vAudioPlayStatus)
        // Playback is stopped before deleteAudio so the player is no longer running when the
        // recording is deleted.
        contentView.findViewById<TextView>(R.id.tvDeleteAudio).setOnClickListener {
            addAudioCommentNavViewModel.stop()
            addAudioCommentNavViewModel.deleteAudio()
        }
        vAddAudio = contentView.findViewById(R.id.vAddAudio)
        vAddAudio.setOnClickListener {
            // With several permissions RxPermissions emits a single Boolean that is true only when
            // every one of them is granted.
            permissionChecker.request(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
                .subscribe {
                    if (it) {
                        val intent = Intent(activity, AudioRecordActivity::class.java)
                        // Request code 0 is never checked in onActivityResult, so any returned
                        // result carrying data is treated as a recording.
                        startActivityForResult(
                            intent,
                            0
                        )
                    } else {
                        DialogUtil.showPermissionWarmDialog(
                            activity!!,
                            "录音和储存"
                        )
                    }
                }
        }
        contentView.findViewById<TextView>(R.id.tvCommitCommit).setOnClickListener {
            val scoreStr = etScore.text.toString()
            if (scoreStr.isBlank()) {
                GlobalToast.showFailureToast(activity, "请输入分数")
                return@setOnClickListener
            }
            // A non-numeric entry becomes -1 so the range check below rejects it; for example
            // "abc" gives -1, "101" fails the range, "100" passes.
            val score = try {
                scoreStr.toInt()
            } catch (e: Exception) {
                -1
            }
            if (score !in 0..100) {
                GlobalToast.showFailureToast(activity, "请输入有效的分数（0~100）")
                return@setOnClickListener
            }
            // True both when records is null (null != false) and when the list is empty.
            if (records?.isEmpty() != false) {
                GlobalToast.showFailureToast(activity, "当前没有需要评论的学习记录")
                Log.e(TAG, "records is empty")
                return@setOnClickListener
            }
            if (courseId == null || teacherId == null) {
                GlobalToast.showFailureToast(activity, "评论失败，数据异常")
                Log.e(TAG, "Either courseId or teacherId is empty")
                return@setOnClickListener
            }
            addAudioCommentNavViewModel.commitAudioComment(
                courseId,
                records!!,
                score,
                teacherId
            )
        }
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null or blank path shows the add button and the hint text and hides the finished
        // indicator; any other path shows the reverse.
        addAudioCommentNavViewModel.recordLocalPath().observe(this) {
            val recordInvalid = it == null || it.isBlank()
            vFinishRecordIndicator.visibility = if (recordInvalid) View.GONE else View.VISIBLE
            tvRecordIndicator.visibility = if (recordInvalid) View.VISIBLE else View.GONE
            vAddAudio.visibility = if (recordInvalid) View.VISIBLE else View.GONE
        }
        addAudioCommentNavViewModel.commitAudioCommentStatus().observe(this) {
            // IDLE, LOADING and LOADED are compared by equality, so every other state, including
            // error states, lands in the else branch.
            when {
                it == NetworkState.IDLE -> {
                    loadingView.endloading()
                }
                it == NetworkState.LOADING -> {
                    loadingView.loadingNoCancel("提交评论中")
                }
                it == NetworkState.LOADED -> {
                    loadingView.endloading()
                    GlobalToast.showSuccessToast(activity, "评论成功")
                    activity?.let { activity ->
                        val data = Intent().apply {
                            // Reported back to the host activity along with RESULT_OK.
                            putExtra("recordIsInValid", true)
                        }
                        activity.setResult(Activity.RESULT_OK, data)
                        activity.finish()
                    }
                }
                else -> {
                    loadingView.endloading()
                    // A network error gets its own message; other errors show their msg, or a
                    // generic fallback when the state or its message is null.
                    val msg = when {
                        it?.error == Error.ERROR_NETWORK -> {
                            "请检查网络是否可用"
                        }
                        else -> it?.error?.msg ?: "未知错误"
                    }
                    GlobalToast.showFailureToast(
                        activity,
                        msg
                    )
                }
            }
        }
        addAudioCommentNavViewModel.playStatus.observe(this) {
            // Buffering shows the spinner, playing animates the voice view, and every terminal or
            // idle state shows a static voice view; a null status changes nothing.
            when (it?.status) {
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
                Status.ERROR, Status.PAUSE, Status.FINISH, Status.IDLE, Status.BREAKDOWN -> {
                    statusAudioLoading.visibility = View.GONE
                    statusAudioLoading.stop()
                    vAudioPlayStatus.stop()
                    vAudioPlayStatus.visibility = View.VISIBLE
                }
                else -> {
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The commit-status observer uses loadingView, which is safe because LiveData delivers
        // only once the fragment is started, after this callback.
        loadingView = createLoadingView(activity!!)
        TipDialogFactory.createExtraDialog(activity!!)
        permissionChecker = RxPermissions(requireActivity())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            val localPath = data.getStringExtra("recordLocalPath")
            // A non-blank path whose file is missing aborts with a failure toast; a null or blank
            // path is still passed on so the view model can handle the empty case.
            if (localPath?.isNotBlank() == true) {
                if (!File(localPath).exists()) {
                    GlobalToast.showFailureToast(activity, "音频录制失败")
                    return
                }
            }
            addAudioCommentNavViewModel.handleAudioCallback(localPath)
        }
    }

    override fun onStop() {
        super.onStop()
        // Playback stops whenever the fragment leaves the foreground.
        addAudioCommentNavViewModel.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Player resources are released only on destroy, since onStop merely pauses through
        // stop().
        addAudioCommentNavViewModel.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        val TAG: String = AddAudioCommentNavFragment::class.java.simpleName

        /**
         * If records is not Serializable the cast stores null, and the fragment later reads null
         * records.
         */
        fun newInstance(
            courseId: Int,
            teacherId: Int,
            records: List<RecordModel>?
        ): AddAudioCommentNavFragment =
            AddAudioCommentNavFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("records", records as? Serializable)
                    putInt("courseId", courseId)
                    putInt("teacherId", teacherId)
                }
            }
    }
}
