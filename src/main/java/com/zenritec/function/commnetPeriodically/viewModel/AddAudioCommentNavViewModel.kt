/*
 * Validates and submits a teacher's audio comment for a list of learning records. The recorded
 * file's path is held in recordLocalPath: handleAudioCallback sets it and deleteAudio clears it,
 * and commitAudioComment and playback both depend on it. commitAudioComment fetches an upload
 * token for a generated key and uploads the file through QiNiuUploadManager. It then posts the
 * resulting URL, score and ids as a hand-built JSON array. Each validation failure, error and
 * server result is pushed to commitAudioCommentStatus and immediately followed by IDLE. The same
 * player instance plays the local recording, and stop and release act on it.
 */
package com.zenritec.function.commnetPeriodically.viewModel

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import base.fragment.Error
import base.fragment.NetworkState
import com.data.network.api.courseComment.LearningRecordForComment
import com.data.network.client.RetrofitHelper
import com.data.network.model.QiniuUploadResponse
import com.domain.qiniu.GetUptokenUnit
import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.me.QiNiuUploadManager
import com.zenritec.function.commnetPeriodically.vo.RecordModel
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import mediaplayer.PlayerProvider
import mediaplayer.model.PlayStatus

class AddAudioCommentNavViewModel : ViewModel() {

    //播放器
    private val mediaPlayer = PlayerProvider.provide(PlayerProvider.IJKPLAYER)

    //播放状态
    val playStatus: LiveData<PlayStatus> = mediaPlayer.playStatus()

    /**
     * Carries one-shot submit outcomes; each error or LOADED value is followed by IDLE so the last
     * value settles back to idle.
     */
    private val commitAudioCommentStatus = MutableLiveData<NetworkState>()
    private val recordLocalPath = MutableLiveData<String>()

    fun commitAudioCommentStatus(): LiveData<NetworkState> = commitAudioCommentStatus
    fun recordLocalPath(): LiveData<String> = recordLocalPath

    fun commitAudioComment(courseId: Int?, records: List<RecordModel>, score: Int, teacherId: Int?) {
        val recordsIsNotEmpty = records.isNotEmpty()
        // Inclusive range: 0 and 100 pass, while -1 or 101 are rejected before any network call.
        if (score !in 0..100) {
            commitAudioCommentStatus.value = NetworkState.error(Error("请输入有效分分数(0~100)"))
            // setValue delivers synchronously to active observers, so they receive the error
            // first, and then the status resets so it is not left holding the error.
            commitAudioCommentStatus.value = NetworkState.IDLE
            return
        }

        if (courseId == null || teacherId == null) {
            commitAudioCommentStatus.value = NetworkState.error(Error("提交失败，数据异常"))
            commitAudioCommentStatus.value = NetworkState.IDLE
            return
        }

        if (!recordsIsNotEmpty) {
            commitAudioCommentStatus.value = NetworkState.error(Error("当前没有需要评论的学习记录"))
            commitAudioCommentStatus.value = NetworkState.IDLE
            return
        }

        if (recordLocalPath.value.isNullOrEmpty()) {
            commitAudioCommentStatus.value = NetworkState.error(Error("请先添加录音"))
            commitAudioCommentStatus.value = NetworkState.IDLE
            return
        }

        // Safe to build here because the null-or-empty check above already returned for a missing
        // path.
        val uploadedFile = File(recordLocalPath.value)
        if (!uploadedFile.exists()) {
            commitAudioCommentStatus.value = NetworkState.error(Error("评论失败"))
            commitAudioCommentStatus.value = NetworkState.IDLE
            return
        }

        // The commit runs only after the upload reports success and its key is a full URL starting
        // with "http"; otherwise the chain fails with the upload error message.
        uploadAudio(uploadedFile).flatMap {
            if (it.success && it.key.startsWith("http")) {
                commitAudioCommentInternal(courseId, records, score, teacherId, it.key)
            } else {
                Observable.error(IllegalStateException("音频上传失败"))
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        object : Observer<Boolean> {
                            override fun onSubscribe(d: Disposable) {
                                commitAudioCommentStatus.value = NetworkState.LOADING
                            }

                            // An IOException is shown as the generic network error, while any
                            // other error shows its own message, or a fallback text when it has
                            // none.
                            override fun onError(e: Throwable) {
                                when (e) {
                                    is IOException -> commitAudioCommentStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                                    else -> commitAudioCommentStatus.value = NetworkState.error(Error(e.message
                                            ?: "未知错误"))
                                }
                                commitAudioCommentStatus.value = NetworkState.IDLE
                            }

                            // true means the server accepted the comment; this updates the status
                            // to LOADED, and any other result is reported as a failed submit.
                            override fun onNext(next: Boolean) {
                                if (next) {
                                    commitAudioCommentStatus.value = NetworkState.LOADED
                                } else {
                                    commitAudioCommentStatus.value = NetworkState.error(Error("提交失败"))
                                }
                                commitAudioCommentStatus.value = NetworkState.IDLE
                            }

                            override fun onComplete() {}
                        }
                )
    }

    private fun uploadAudio(uploadedFile: File): Observable<QiniuUploadResponse> {
        val uploadFileName = uploadedFile.name
        // The key combines the user's mobile, the current millis and the file's extension; for
        // example, "rec.aac" at millis 12345 gives "app/musicFile/<mobile>/12345.aac".
        val key = "app/musicFile/${QuasaraApplication.user.mobile}/${System.currentTimeMillis()}" + uploadFileName.substring(uploadFileName.lastIndexOf("."), uploadFileName.length)
        return GetUptokenUnit(key).doObservable()
                .flatMap {
                    // Bridges the callback-based upload into the stream: success emits a response
                    // whose key is the full URL ending in resultKey, and failure emits an error.
                    Observable.create<QiniuUploadResponse> { emitter ->
                        QiNiuUploadManager.getInstance().uploadFile(uploadedFile, key, it.uptoken) { resultKey, responseInfo, jsonObject ->
                            if (responseInfo.isOK) {
                                emitter.onNext(QiniuUploadResponse("http://media.example/$resultKey", true))
                            } else {
                                emitter.onError(IllegalStateException("音频上传失败"))
                            }
                        }
                    }
                }
    }

    /**
     * Serialises all records into one request body; success == 1 maps to true, and any other value
     * throws, so the subscriber's onError shows the server message.
     */
    private fun commitAudioCommentInternal(courseId: Int, records: List<RecordModel>, score: Int, loggedInTeacherId: Int, audioUrl: String): Observable<Boolean> {
        return RetrofitHelper.getClient().create(LearningRecordForComment::class.java)
                .saveComment(generateGsonString(courseId, records, loggedInTeacherId, score, audioUrl))
                .map {
                    if (it.success == 1) {
                        true
                    } else {
                        throw Exception("服务器异常,请稍后重试")
                    }
                }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Blank paths and paths to missing files are ignored, leaving any previously accepted
     * recording in place.
     */
    fun handleAudioCallback(recordLocalPath: String?) {
        if (recordLocalPath.isNullOrBlank()) {
            return
        }

        val uploadedFile = File(recordLocalPath)
        if (!uploadedFile.exists()) {
            return
        }

        this.recordLocalPath.value = recordLocalPath
    }

    /**
     * Rechecks existence at call time because the file may have been removed since
     * handleAudioCallback accepted it.
     */
    private fun fileIsValid(): Boolean = !recordLocalPath.value.isNullOrBlank() && File(recordLocalPath.value).exists()

    fun handleCommentAudioFilePlay() {
        if (fileIsValid()) {
            // The path doubles as the player's unique label, and its parsed Uri string is the
            // playable source.
            mediaPlayer.handle(CommentAudioFile(recordLocalPath.value!!, Uri.parse(recordLocalPath.value).toString()))
        }
    }

    fun deleteAudio() {
        // Observers are notified only when a recording was actually set.
        if (!recordLocalPath.value.isNullOrBlank()) {
            recordLocalPath.value = null
        }
    }

    /**
     * Builds one object per record that shares the course, teacher, score and audio URL and varies
     * only in the comment id and student id. The teacher id and score are written as quoted
     * strings, while the ids are written as bare values.
     */
    private fun generateGsonString(courseId: Int, learningRecords: List<RecordModel>, loggedInTeacherId: Int, score: Int, audioUrl: String): String {
        val stringBuffer = java.lang.StringBuffer()
        stringBuffer.append("[")
        for (i in 0 until learningRecords.size) {
            val learningRecord = learningRecords[i]
            stringBuffer.append("{")

            stringBuffer.append("\"classCourseCommendId\":")
            stringBuffer.append(learningRecord.classCourseCommendId)
            stringBuffer.append(",")

            stringBuffer.append("\"classCourseId\":")
            stringBuffer.append(courseId)
            stringBuffer.append(",")


            stringBuffer.append("\"commentTeacherId\":")
            stringBuffer.append("\"$loggedInTeacherId\"")
            stringBuffer.append(",")

            stringBuffer.append("\"studentId\":")
            stringBuffer.append(learningRecord.studentId)
            stringBuffer.append(",")


            stringBuffer.append("\"teacherScore\":")
            stringBuffer.append("\"${score}\"")
            stringBuffer.append(",")

            stringBuffer.append("\"teacherSound\":")
            stringBuffer.append("\"$audioUrl\"")

            stringBuffer.append("}")
            // Commas go only between objects, so two records give "[{...},{...}]" with no trailing
            // comma.
            if (i != learningRecords.size - 1) {
                stringBuffer.append(",")
            }
        }
        stringBuffer.append("]")
        return stringBuffer.toString()
    }

    /**
     * Stops playback while keeping the player for later use; release frees it.
     */
    fun stop() {
        mediaPlayer._stop()
    }

    fun release() {
        mediaPlayer.release()
    }
}
