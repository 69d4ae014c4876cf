/*
 * Records a comment audio clip of at most 100 seconds into a timestamped mp3 under the app's
 * external music folder. One action method starts or stops recording according to the status
 * LiveData. A countdown timer reports elapsed time and stops recording when it runs out. After a
 * stop, the recorder's transcode callback moves the status to Decoding and then Finish. Only
 * Prepare or Finish allows a new recording.
 */
package com.zenritec.function.learningComment.viewModel

import android.app.Application
import android.os.CountDownTimer
import android.os.Environment
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenritec.chatui.utils.AudioRecordHelper
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class AudioRecordViewModel(application: Application) : AndroidViewModel(application) {

    private val audioRecordStatus: MutableLiveData<AudioRecordStatus> = MutableLiveData(
        AudioRecordStatus.Prepare
    )
    /**
     * Maximum recording length in milliseconds, also used as the countdown timer's total.
     */
    val audioMaxDuration = 100_000L
    /**
     * Elapsed recording time in milliseconds, reset to 0 when the timer stops or finishes.
     */
    private val title: MutableLiveData<Long>

    private val countDownTimer: CountDownTimer
    private val simpleDateFormat: SimpleDateFormat
    private val targetAudioFolder: File
    var targetAudioFile: File? = null
        private set
    private val audioRecordHelper: AudioRecordHelper = AudioRecordHelper().apply {
        setOnRecordCallBack(object : AudioRecordHelper.OnRecordCallBack {
            override fun onRecording(volume: Double) {
            }

            // postValue queues the update to the main thread, so this callback may arrive on
            // another thread; true means transcoding began, false that it ended.
            override fun onTranscode(isTranscode: Boolean) {
                if (isTranscode) {
                    audioRecordStatus.postValue(AudioRecordStatus.Decoding)
                } else {
                    audioRecordStatus.postValue(AudioRecordStatus.Finish)
                }
            }
        })
    }
    var targetAudioLength: Int = 0

    init {
        val externalAudioFolderArray = ContextCompat.getExternalFilesDirs(application, Environment.DIRECTORY_MUSIC)
        // Uses the first entry of the returned array; mkdir below creates only the last folder
        // level, not missing parents.
        val rootPath = externalAudioFolderArray[0].absolutePath
        val quasaraPalAudioFolder = "$rootPath/CommentAudio"
        val targetFolder = File(quasaraPalAudioFolder)
        if (!targetFolder.exists() || !targetFolder.isDirectory) {
            targetFolder.mkdir()
        }
        targetAudioFolder = targetFolder
        simpleDateFormat = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")
        title = MutableLiveData(0)

        countDownTimer = object : CountDownTimer(audioMaxDuration, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                title.postValue(audioMaxDuration - millisUntilFinished)
                // Whole seconds recorded: e.g. 96_400 ms left gives (100_000 - 96_400) / 1000 = 3.
                targetAudioLength = ((audioMaxDuration - millisUntilFinished) / 1000).toInt()
            }

            override fun onFinish() {
                title.postValue(0)
                stopRecording()
            }

        }

    }

    fun title(): LiveData<Long> {
        return title
    }

    fun audioRecordStatus(): LiveData<AudioRecordStatus> {
        return audioRecordStatus
    }

    fun handelAudioRecordAction() {
        when (audioRecordStatus.value) {
            // No action while the status is unset or while decoding, so taps during transcoding
            // are ignored.
            null -> {

            }

            AudioRecordStatus.Prepare -> {
                startRecording()
            }

            AudioRecordStatus.Recording -> {
                stopRecording()
            }

            AudioRecordStatus.Decoding -> {

            }

            AudioRecordStatus.Finish -> {
                startRecording()
            }
        }
    }

    private fun startRecording() {
        // Reset even when the status check below rejects the call.
        targetAudioLength = 0
        if (audioRecordStatus.value == AudioRecordStatus.Prepare
            || audioRecordStatus.value == AudioRecordStatus.Finish
        ) {
            val filePath = targetAudioFolder
            val fileName =
                "QuasaRaPalCommentAudio-${simpleDateFormat.format(Date(System.currentTimeMillis()))}.mp3"
            val targetFile = File(filePath, fileName)
            targetAudioFile = targetFile
            audioRecordHelper.startRecord(targetFile.absolutePath)
            // Set synchronously through value, so this must run on the main thread; the Recording
            // status is what later lets stopRecording act.
            audioRecordStatus.value = AudioRecordStatus.Recording
            startTimer()
        }
    }

    private fun stopRecording() {
        // The status is not changed here; it leaves Recording only through the onTranscode
        // callback.
        if (audioRecordStatus.value == AudioRecordStatus.Recording) {
            audioRecordHelper.stopRecord()
            stopTimer()
        }
    }


    private fun startTimer() {
        countDownTimer.start()
    }

    private fun stopTimer() {
        countDownTimer.cancel()
        title.value = 0
    }

    fun releaseAudioRecorder() {
        audioRecordHelper.release()
        stopTimer()
    }

    fun clearTemporaryAudioFile() {
        if (targetAudioFolder.exists()) {
            targetAudioFolder.delete()
        }
    }

}
