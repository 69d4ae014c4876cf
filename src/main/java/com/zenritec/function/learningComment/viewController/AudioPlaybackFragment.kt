/*
 * Plays back a recorded audio file and lets the user either return to recording or finish with
 * that file. newInstance packs the file path, the length and an optional payload into the
 * arguments. onCreate reads them back and builds the view model through
 * AudioPlaybackViewModelFactory with that path. renderContentPage wires the three click targets,
 * and onViewCreated binds the play-status and progress LiveData to the icon and the circular bar.
 * Finishing hands the path, length and payload back to the hosting activity as RESULT_OK only when
 * the file exists. The player is released in onDestroy.
 */
package com.zenritec.function.learningComment.viewController

import android.app.Activity
import android.os.Bundle
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import base.fragment.DefaultConcreteFragment

import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.learningComment.viewModel.AudioPlaybackViewModel

import filePicker.Payload

import java.io.File

import mediaplayer.model.Status

class AudioPlaybackFragment : DefaultConcreteFragment() {
    /**
     * The host sets this through setAudioRecordAction. It is not kept in the arguments, so a
     * recreated fragment has none until the host sets it again, and while it is null the record
     * button does nothing.
     */
    private var handleAudioRecordAction: (() -> Unit)? = null
    private var receivedFile : String? = null
    /**
     * This value is only passed through into the result intent. getInt returns 0 when the argument
     * is absent.
     */
    private var length : Int = 0
    private lateinit var audioPlaybackViewModel: AudioPlaybackViewModel
    private lateinit var tvPlaybackStatus: AppCompatTextView
    private lateinit var ivPlaybackStatus: AppCompatImageView
    private lateinit var pbPlayProgress: CircleProgressBar
    private lateinit var tvRecordNav: AppCompatTextView
    private lateinit var tvFinishRecording: AppCompatTextView

    companion object {
        val TAG = AudioPlaybackFragment::class.java.simpleName

        fun newInstance(payload: Payload?, receivedFile: String, length: Int): AudioPlaybackFragment {
            val fragment = AudioPlaybackFragment()
            val args = Bundle()
            args.putString("receivedFile", receivedFile)
            args.putInt("length", length)
            // A null payload leaves the key out, so the result intent then carries no payload
            // either.
            if(payload != null) {
                args.putSerializable("payload", payload)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            receivedFile = getString("receivedFile")
            length = getInt("length")
        }
        // The provider is scoped to this fragment, so the factory runs only when no view model
        // exists yet. A view model kept across recreation keeps the path it was first built with.
        audioPlaybackViewModel = ViewModelProviders.of(
            this,
            AudioPlaybackViewModelFactory(receivedFile)
        ).get(AudioPlaybackViewModel::class.java)
    }

    override fun renderContentPage(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        val view =  inflater.inflate(R.layout.fragment_audio_playback, container, false)
        tvPlaybackStatus = view.findViewById(R.id.tvPlaybackStatus)
        ivPlaybackStatus = view.findViewById<AppCompatImageView>(R.id.ivPlaybackStatus)
            .apply {
                setOnClickListener {
                    audioPlaybackViewModel.handleCommentAudioFilePlay()
                }
            }
        pbPlayProgress = view.findViewById(R.id.pbPlayProgress)
        tvRecordNav = view.findViewById<AppCompatTextView>(R.id.tvRecordNav)
            .apply {
                setOnClickListener {
                    this@AudioPlaybackFragment.handleAudioRecordAction?.invoke()
                }
            }
        tvFinishRecording = view.findViewById<AppCompatTextView>(R.id.tvFinishRecording)
            .apply {
                setOnClickListener {
                    activity?.run {
                        val receivedFilePath = audioPlaybackViewModel.receivedFilePath
                        // If the path is blank or the file is missing, no result is set here and
                        // the activity simply finishes.
                        if(!receivedFilePath.isNullOrBlank() && File(receivedFilePath).exists()) {
                            val intent = Intent()
                            intent.putExtra("recordLocalPath", audioPlaybackViewModel.receivedFilePath)
                            intent.putExtra("length", length)
                            (this@AudioPlaybackFragment.arguments?.getSerializable("payload") as? Payload)?.run {
                                val bundle = Bundle()
                                bundle.putSerializable("payload", this)
                                intent.putExtras(bundle)
                            }
                            setResult(Activity.RESULT_OK, intent)
                        }
                        // This is reached whether or not a result was set.
                        finish()
                    }
                }
            }
        return view
    }

    fun setAudioRecordAction(action: (() -> Unit)?) {
        this.handleAudioRecordAction = action
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        audioPlaybackViewModel.playStatus.observe(this, Observer {
            when (it?.status) {
                // IDLE, BREAKDOWN and FINISH all show the ready-to-play icon. ERROR shows the same
                // icon and also a failure toast.
                Status.IDLE, Status.BREAKDOWN, Status.FINISH -> {
                    ivPlaybackStatus.setImageResource(R.drawable.selector_audio_playback_prepare)
                }
                Status.PLAYING -> {
                    ivPlaybackStatus.setImageResource(R.drawable.selector_audio_playback_playing)
                }
                Status.ERROR -> {
                    ivPlaybackStatus.setImageResource(R.drawable.selector_audio_playback_prepare)
                    GlobalToast.showFailureToast(activity, "播放失败")
                }
                else -> {}
            }
        })
        audioPlaybackViewModel.playingFile.observe(this, Observer {
            it?.run {
                // The 1f factor makes the arithmetic floating point so small ratios are not
                // truncated. For example, currentProgress 3000 of totalLength 12000 with max 100
                // sets 25.
                pbPlayProgress.setProgress((1f * currentProgress * pbPlayProgress.max / totalLength))
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player belongs to the view model, so it is released when the fragment itself is
        // destroyed, not when its view is destroyed.
        audioPlaybackViewModel.releasePlayer()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
