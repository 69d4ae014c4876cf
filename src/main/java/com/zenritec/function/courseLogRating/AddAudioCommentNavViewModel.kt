/*
 * Keeps the local path of a recorded audio comment, plays it back, and submits it as a rating
 * comment for a list of learning records. handleAudioCallback sets a recording path,
 * handleCommentAudioFilePlay previews it through the shared media player, and deleteAudio clears
 * it. commitAudioComment checks its input, fetches an upload token, uploads the file, and then
 * posts a hand-built JSON array with one entry per record. Progress and results are published
 * through commitAudioCommentStatus, where each error or success is followed at once by IDLE. The
 * running subscription is kept so that onCleared can dispose it.
 */
package com.zenritec.function.courseLogRating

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
import com.zenritec.function.courseLogRating.vo.RecordModel

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException

import mediaplayer.PlayerProvider
import mediaplayer.interf.MediaPlayController
import mediaplayer.model.PlayStatus

import com.qiniu.android.storage.UpCompletionHandler

class AddAudioCommentNavViewModel : ViewModel() {

    /**
     * A single player instance backs both the preview playback and the playStatus stream exposed
     * below.
     */
    private val mediaPlayer: MediaPlayController = PlayerProvider.provide(PlayerProvider.IJKPLAYER)
    private val commitAudioCommentStatus = MutableLiveData<NetworkState>()
    private val recordLocalPath = MutableLiveData<String>()
    /**
     * Holds the subscription of the latest commit. A new commit replaces it.
     */
    private var disposable: Disposable? = null

    val playStatus: LiveData<PlayStatus> = mediaPlayer.playStatus()

    fun commitAudioCommentStatus(): LiveData<NetworkState> {
        return commitAudioCommentStatus
    }

    fun recordLocalPath(): LiveData<String> {
        return recordLocalPath
    }

    /**
     * The checks run in this order: score, teacher, records, recording path, file on disk. The
     * first one that fails posts an error, then IDLE, and returns before any network work. The
     * score range includes both ends, so 0 and 100 pass and 101 fails.
     */
    fun commitAudioComment(records: List<RecordModel>, score: Int, teacherId: Int?) {
        val recordsIsNotEmpty = records.isNotEmpty()
        if (score > 100 || score < 0) {
            commitAudioCommentStatus.value = NetworkState.error(Error("请输入有效分分数(0~100)"))
            // Setting IDLE right after the error puts the state back at rest, so observers must
            // act on the error value when it arrives.
            commitAudioCommentStatus.value = NetworkState.IDLE
            return
        }
        if (teacherId == null) {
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

        // The isNullOrEmpty check above ensures the value is non-null here.
        val uploadedFile = File(recordLocalPath.value!!)
        if (!uploadedFile.exists()) {
            commitAudioCommentStatus.value = NetworkState.error(Error("评论失败"))
            commitAudioCommentStatus.value = NetworkState.IDLE
            return
        }
        // The comment is only saved when the upload reports success and its key starts with http.
        // uploadAudio builds that key from a fixed media host.
        uploadAudio(uploadedFile)
                .flatMap {
                    if (it.success && it.key.startsWith("http")) {
                        commitAudioCommentInternal(records, score, teacherId, it.key)
                    } else {
                        Observable.error<Boolean>(IllegalStateException("音频上传失败"))
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    override fun onComplete() {}
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                        // LOADING is posted on subscription, before the upload starts.
                        commitAudioCommentStatus.value = NetworkState.LOADING
                    }

                    override fun onNext(t: Boolean) {
                        if (t) {
                            commitAudioCommentStatus.value = NetworkState.LOADED
                        } else {
                            commitAudioCommentStatus.value = NetworkState.error(Error("提交失败"))
                        }
                        commitAudioCommentStatus.value = NetworkState.IDLE
                    }

                    override fun onError(e: Throwable) {
                        // I/O failures map to the shared network error. Any other failure shows
                        // its message, or a fallback text if it has none.
                        if (e is IOException) {
                            commitAudioCommentStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                        } else {
                            commitAudioCommentStatus.value = NetworkState.error(Error(e.message ?: "未知错误"))
                        }
                        commitAudioCommentStatus.value = NetworkState.IDLE
                    }
                })
    }


    private fun uploadAudio(uploadedFile: File): Observable<QiniuUploadResponse> {
        val uploadFileName = uploadedFile.name
        // The storage key is the user's mobile, the current time in milliseconds, and the file's
        // extension from the last dot. For example, rec.aac at time 123 gives
        // app/musicFile/<mobile>/123.aac.
        val key = "app/musicFile/" + QuasaraApplication.user.mobile + "/" + System.currentTimeMillis() + uploadFileName.substring(uploadFileName.lastIndexOf("."), uploadFileName.length)
        // A token is first fetched for this exact key, and the upload runs only after it arrives.
        // The completion callback emits one response with the full media URL, or an error.
        val observable = GetUptokenUnit(key).doObservable().flatMap { uptoken ->
            return@flatMap Observable.create<QiniuUploadResponse> { emitter ->
                QiNiuUploadManager.getInstance().uploadFile(uploadedFile, key, uptoken.uptoken, UpCompletionHandler { uploadedKey, response, _ ->
                    if (response.isOK) {
                        emitter.onNext(QiniuUploadResponse("http://media.example/" + uploadedKey, true))
                    } else {
                        emitter.onError(IllegalStateException("音频上传失败"))
                    }
                })
            }
        }
        return observable
    }

    /**
     * The server reply counts as success only when its success field equals 1. Null or any other
     * value throws, and the error reaches onError with its message.
     */
    private fun commitAudioCommentInternal(records: List<RecordModel>, score: Int, teacherId: Int, audioUrl: String): Observable<Boolean> {
        return RetrofitHelper.getClient()
                .create(LearningRecordForComment::class.java)
                .saveComment(generateGsonString(records, teacherId, score, audioUrl))
                .map {
                    val success = it.success
                    if (success == null || success != 1)
                        throw Exception("服务器异常,请稍后重试")
                    return@map true
                }.subscribeOn(Schedulers.io())
    }

    /**
     * Blank paths and paths to files that do not exist are ignored, so the stored value only
     * changes to an existing file.
     */
    fun handleAudioCallback(recordLocalPath: String?) {
        if (recordLocalPath.isNullOrBlank())
            return
        val uploadedFile = File(recordLocalPath)
        if (!uploadedFile.exists())
            return
        this.recordLocalPath.value = recordLocalPath
    }

    private fun fileIsValid(): Boolean {
        // The file is checked again because it may have been removed since it was recorded.
        return !recordLocalPath.value.isNullOrBlank() && File(recordLocalPath.value!!).exists()
    }

    fun handleCommentAudioFilePlay() {
        if (fileIsValid()) {
            // The local path serves as both the unique label and the URI string.
            mediaPlayer.handle(CommentAudioFile(recordLocalPath.value!!, Uri.parse(recordLocalPath.value).toString()))
        }
    }

    fun deleteAudio() {
        if (!recordLocalPath.value.isNullOrBlank()) {
            // After clearing, commitAudioComment stops at its recording-path check.
            recordLocalPath.value = null
        }
    }

    /**
     * The JSON array is built by hand with one object per record and commas only between objects.
     * Record ids are written unquoted, while teacherId, score and audioUrl are written as quoted
     * strings. Two records give [{...},{...}].
     */
    private fun generateGsonString(learningRecords: List<RecordModel>, teacherId: Int, score: Int, audioUrl: String): String {
        val stringBuffer = StringBuffer()
        stringBuffer.append("[")
        run {
            var i = 0
            val size = learningRecords.size
            while (i < size) {
                val learningRecord = learningRecords[i]
                stringBuffer.append("{")
                stringBuffer.append("\"classCourseCommendId\":")
                stringBuffer.append(learningRecord.classCourseCommendId)
                stringBuffer.append(",")
                stringBuffer.append("\"classCourseId\":")
                stringBuffer.append(learningRecord.classCourseId)
                stringBuffer.append(",")
                stringBuffer.append("\"commentTeacherId\":")
                stringBuffer.append("\"" + teacherId + "\"")
                stringBuffer.append(",")
                stringBuffer.append("\"studentId\":")
                stringBuffer.append(learningRecord.studentId)
                stringBuffer.append(",")
                stringBuffer.append("\"teacherScore\":")
                stringBuffer.append("\"" + score + "\"")
                stringBuffer.append(",")
                stringBuffer.append("\"teacherSound\":")
                stringBuffer.append("\"" + audioUrl + "\"")
                stringBuffer.append("}")
                if (i != learningRecords.size - 1) {
                    stringBuffer.append(",")
                }
                i++
            }
        }
        stringBuffer.append("]")
        return stringBuffer.toString()
    }

    fun stop() {
        // Stops playback and keeps the player instance.
        mediaPlayer._stop()
    }

    fun release() {
        // Releases the player, so call this only when preview playback is no longer needed.
        mediaPlayer.release()
    }

    override fun onCleared() {
        // Disposing cancels a pending upload or save, so no status is posted after the ViewModel
        // is gone.
        disposable?.dispose()
        super.onCleared()
    }
}
