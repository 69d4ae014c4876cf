/*
 * Shows a record button and progress for an AudioRecordViewModel and passes the finished recording
 * to a callback set by the caller. Taps on the status icon go to the view model. A status stream
 * swaps the icon and label and shows or hides a loading dialog. A counter stream fills the text
 * and the progress bar. Fields are set in onCreate, renderContentPage and onActivityCreated, all
 * before LiveData delivers to a started lifecycle.
 */
package com.zenritec.function.learningComment.viewController

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import base.fragment.DefaultConcreteFragment
import base.fragment.createLoadingView
import com.zenritec.chatui.R
import com.zenritec.function.learningComment.viewModel.AudioRecordStatus
import com.zenritec.function.learningComment.viewModel.AudioRecordViewModel
import com.velnoro.view.LoadingView

class AudioRecordFragment : DefaultConcreteFragment() {
    private lateinit var audioRecordViewModel: AudioRecordViewModel
    private lateinit var tvRecordProgress: AppCompatTextView
    private lateinit var pbRecordProgress: ProgressBar
    private lateinit var tvRecordStatus: AppCompatTextView
    private lateinit var ivRecordStatus: AppCompatImageView
    /**
     * Receives the recording's absolute path and targetAudioLength; while null, a finished
     * recording is dropped without notice.
     */
    private var handleAudioPlaybackAction: ((String, Int) -> Unit)? = null
    private lateinit var loadingDialog: LoadingView

    companion object {
        val TAG: String = AudioRecordFragment::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the same view model, and its recording state, survives a
        // configuration change.
        audioRecordViewModel = ViewModelProviders.of(this).get(AudioRecordViewModel::class.java)
    }

    override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View {
        val contentView = inflater.inflate(R.layout.fragment_audio_record, container, false)
        tvRecordProgress = contentView.findViewById(R.id.tvRecordProgress)
        pbRecordProgress = contentView.findViewById(R.id.pbRecordProgress)
        tvRecordStatus = contentView.findViewById(R.id.tvRecordStatus)
        ivRecordStatus = contentView.findViewById<AppCompatImageView>(R.id.ivRecordStatus).apply {
            setOnClickListener {
                audioRecordViewModel.handelAudioRecordAction()
            }
        }
        return contentView
    }

    override fun onDestroy() {
        super.onDestroy()
        // A configuration change keeps the view model, so the recorder and temporary file are
        // released only on a real destroy; a null activity also counts as one.
        if (activity?.isChangingConfigurations != true) {
            audioRecordViewModel.releaseAudioRecorder()
            audioRecordViewModel.clearTemporaryAudioFile()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        audioRecordViewModel.audioRecordStatus().observe(this, Observer {
            when (it) {
                AudioRecordStatus.Prepare -> {
                    ivRecordStatus.setImageResource(R.drawable.selector_audio_record_prepare)
                    tvRecordStatus.text = "点击开始录音"
                }
                AudioRecordStatus.Recording -> {
                    ivRecordStatus.setImageResource(R.drawable.selector_audio_recording)
                    tvRecordStatus.text = "点击结束录音"
                }
                // The button goes back to its idle look, while the non-cancellable dialog blocks
                // input until Finish ends it.
                AudioRecordStatus.Decoding -> {
                    ivRecordStatus.setImageResource(R.drawable.selector_audio_record_prepare)
                    tvRecordStatus.text = "点击开始录音"
                    loadingDialog.loadingNoCancel("音频转码中")
                }
                AudioRecordStatus.Finish -> {
                    loadingDialog.endloading()
                    ivRecordStatus.setImageResource(R.drawable.selector_audio_record_prepare)
                    tvRecordStatus.text = "点击开始录音"
                    val targetAudioFile = audioRecordViewModel.targetAudioFile
                    // A missing target file, or one absent on disk, is reported with a toast
                    // instead of being played back.
                    if (targetAudioFile != null && targetAudioFile.exists()) {
                        handleAudioPlaybackAction?.invoke(targetAudioFile.absolutePath, audioRecordViewModel.targetAudioLength)
                    } else {
                        Toast.makeText(activity, "录制失败", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
        audioRecordViewModel.title().observe(this, Observer {
            // Null, zero or negative values reset the idle label and empty the bar.
            if (it != null && it > 0) {
                tvRecordProgress.text = "${it / 1000}s"
                // Scales elapsed over audioMaxDuration to the bar's max; e.g. 15000 with a max of
                // 60000 and bar max 100 gives round(0.25 × 100) = 25, and the text shows 15s
                // because the integer division truncates.
                pbRecordProgress.progress = Math.round(it * 1.0f / audioRecordViewModel.audioMaxDuration * pbRecordProgress.max)
            } else {
                tvRecordProgress.text = "录音"
                pbRecordProgress.progress = 0
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws if the fragment has no activity at this point.
        loadingDialog = createLoadingView(activity!!)
    }

    /**
     * Replaces any earlier callback; passing null stops delivery.
     */
    fun setAudioPlaybackAction(handleAudioPlaybackAction: ((String, Int) -> Unit)?) {
        this.handleAudioPlaybackAction = handleAudioPlaybackAction
    }
}
