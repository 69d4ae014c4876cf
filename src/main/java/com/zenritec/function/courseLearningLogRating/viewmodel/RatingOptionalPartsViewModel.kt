/*
 * Holds the state of a rating panel: a five-level score list with one checked entry, the path of a
 * local audio recording, and the player status for playing it back. The host hands in a recorded
 * path, may play or delete it and pick a level, then calls commitAudioComment. That call checks
 * the score, the records and the file, uploads the audio, and posts the returned URL with the
 * joined record ids and score. Each error or LOADED result in commitAudioCommentStatus is followed
 * at once by IDLE, so the status resets after every outcome. onCleared disposes the subscriptions
 * and releases the player.
 */
package com.zenritec.function.courseLearningLogRating.viewmodel

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import base.fragment.Error
import base.fragment.NetworkState
import com.data.network.client.RetrofitHelper
import com.data.network.model.QiniuUploadResponse
import com.domain.qiniu.GetUptokenUnit
import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.me.QiNiuUploadManager
import com.zenritec.function.courseLearningLogRating.api.LearningRecordCommentApi
import com.zenritec.function.courseLearningLogRating.vo.CommitRecordParamModel
import com.zenritec.function.courseLearningLogRating.vo.CourseRatingLevel
import com.qiniu.android.storage.UpCompletionHandler
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import mediaplayer.PlayerProvider
import mediaplayer.interf.MediaPlayController
import mediaplayer.model.PlayStatus

class RatingOptionalPartsViewModel : ViewModel() {
    private val disposables = CompositeDisposable()
    private val mediaPlayer: MediaPlayController = PlayerProvider.provide(PlayerProvider.IJKPLAYER)
    val playStatus: LiveData<PlayStatus> = mediaPlayer.playStatus()
    private val commitAudioCommentStatus = MutableLiveData<NetworkState>()
    fun commitAudioCommentStatus(): LiveData<NetworkState> = commitAudioCommentStatus
    /**
     * Null means there is no recording. Only handleAudioCallback sets it, and only to the path of
     * a file that exists; deleteAudio clears it.
     */
    private val recordLocalPath = MutableLiveData<String>().apply {
        value = null
    }

    fun recordLocalPath(): LiveData<String> = recordLocalPath
    /**
     * The levels are ordered by score from 20 to 100, and the fourth argument is the checked flag.
     * The 60 entry starts checked, so commitAudioComment has a score even if the user never picks
     * one.
     */
    private val _ratingOptions = MutableLiveData<List<CourseRatingLevel>>().apply {
        value = listOf(
                CourseRatingLevel(true, 20, "继续加油哦!", false),
                CourseRatingLevel(false, 40, "继续加油哦!", false),
                CourseRatingLevel(false, 60, "表现良好!", true),
                CourseRatingLevel(false, 80, "你真棒，表现优秀!", false),
                CourseRatingLevel(false, 100, "你真厉害，表现完美!", false)
        )
    }

    /**
     * Builds a new list instead of changing entries, so observers receive a fresh value. An entry
     * is checked only when it equals option, so a level that is not in the list unchecks every
     * entry, and the next commit then reports a missing score.
     */
    fun attemptToCheck(option: CourseRatingLevel) {
        _ratingOptions.value = _ratingOptions.value?.map {
            CourseRatingLevel(it.header,it.score,it.hint,option == it)
        }
    }

    val ratingOptions: LiveData<List<CourseRatingLevel>> = _ratingOptions

    /**
     * Disposing first keeps in-flight upload or commit callbacks from writing status after the
     * ViewModel is gone.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        release()
    }

    /**
     * Null, blank or missing paths are ignored, and any earlier recording is kept.
     */
    fun handleAudioCallback(recordLocalPath: String?) {
        if (null != recordLocalPath && !recordLocalPath.isBlank()) {
            val uploadedFile: File = File(recordLocalPath)
            if (uploadedFile.exists()) {
                this.recordLocalPath.value = recordLocalPath
            }
        }
    }

    fun handleCommentAudioFilePlay() {
        if (fileIsValid()) {
            // Both fields carry the local path text; the remote value is only that path passed
            // through Uri.parse.
            mediaPlayer.handle(CommentAudioFile(recordLocalPath = recordLocalPath.value!!, remoteUrl = Uri.parse(recordLocalPath.value).toString()))
        }
    }


    private fun fileIsValid(): Boolean {
        val recordLocalPath = this.recordLocalPath.value
        if (recordLocalPath == null || recordLocalPath.isBlank()) {
            return false
        } else {
            val file = File(recordLocalPath)
            return file.exists()
        }
    }

    /**
     * Only forgets the path; the file on disk is left in place.
     */
    fun deleteAudio() {
        val recordLocalPath = this.recordLocalPath.value
        if (null != recordLocalPath && !recordLocalPath.isBlank()) {
            this.recordLocalPath.value = null
        }
    }

    fun stop() {
        mediaPlayer._stop()
    }

    fun release() {
        mediaPlayer.release()
    }

    /**
     * Checks run in this order: a checked score, then non-empty records, then a set path, then an
     * existing file. The first check that fails posts its error followed by IDLE. For example,
     * empty records with the default 60 level report the no-records error, and nothing is
     * uploaded.
     */
    fun commitAudioComment(records: MutableList<CommitRecordParamModel>) {
        val recordsIsNotEmpty = records.isNotEmpty()
        val score = _ratingOptions.value?.firstOrNull(CourseRatingLevel::isChecked)?.score
        if (score == null) {
            commitAudioCommentStatus.value = NetworkState.error(Error("请选择评分等级"))
            commitAudioCommentStatus.value = NetworkState.IDLE
        } else {
            if (recordsIsNotEmpty) {
                val recordLocalPath = this.recordLocalPath.value
                if (recordLocalPath == null || recordLocalPath.isBlank()) {
                    commitAudioCommentStatus.value = NetworkState.error(Error("请先添加录音"))
                    commitAudioCommentStatus.value = NetworkState.IDLE
                    return
                }
                val uploadedFile: File = File(recordLocalPath)
                if (!uploadedFile.exists()) {
                    commitAudioCommentStatus.value = NetworkState.error(Error("评论失败"))
                    commitAudioCommentStatus.value = NetworkState.IDLE
                } else {
                    // Upload and commit run in sequence. Work starts on the io scheduler, and
                    // results are delivered on the main thread because the status uses setValue.
                    uploadAudio(uploadedFile).flatMap {
                        // A success flag alone is not enough: the key must also be an http URL
                        // before the comment is posted.
                        if (it.success && it.key.startsWith("http")) {
                            commitAudioCommentInternal(records, score, it.key)
                        } else {
                            Observable.error(IllegalStateException("音频上传失败"))
                        }
                    }.subscribeOn(Schedulers.io()).observeOn(
                            AndroidSchedulers.mainThread()
                    ).subscribe(object : Observer<Boolean> {


                        override fun onComplete() {

                        }


                        // LOADING is posted as soon as the chain is subscribed, before any network
                        // work.
                        override fun onSubscribe(d: Disposable) {
                            disposables.add(d)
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


                        // An IOException becomes the generic network error. Other failures, such
                        // as a failed upload or a server message thrown by
                        // commitAudioCommentInternal, show their own message.
                        override fun onError(e: Throwable) {
                            if (e is IOException) {
                                commitAudioCommentStatus.value = NetworkState.error(Error.ERROR_NETWORK)
                            } else {
                                commitAudioCommentStatus.value = NetworkState.error(Error(e.message
                                        ?: "未知错误"))
                            }
                            commitAudioCommentStatus.value = NetworkState.IDLE
                        }
                    })
                }
            } else {
                commitAudioCommentStatus.value = NetworkState.error(Error("当前没有需要评论的学习记录"))
                commitAudioCommentStatus.value = NetworkState.IDLE
            }
        }


    }

    private fun uploadAudio(uploadedFile: File): Observable<QiniuUploadResponse> {
        val uploadFileName = uploadedFile.name
        // The key combines the user's mobile number, the current millis and the original extension
        // with its dot. For example, rec.aac at 1700000000000 ends in 1700000000000.aac. The file
        // name must contain a dot; with none, lastIndexOf gives -1 and substring throws.
        val key = "app/musicFile/${QuasaraApplication.user.mobile}/${System.currentTimeMillis()}${uploadFileName.substring(uploadFileName.lastIndexOf("."), uploadFileName.length)}"
        // A token is fetched first, and the upload starts only after it arrives. A good response
        // emits the public URL built from the stored key; a bad one emits an error.
        return GetUptokenUnit(key).doObservable().flatMap { token ->
            Observable.create<QiniuUploadResponse> {
                QiNiuUploadManager.getInstance().uploadFile(uploadedFile, key, token.uptoken, UpCompletionHandler { key, responseInfo, _ ->
                    if (responseInfo.isOK) {
                        it.onNext(QiniuUploadResponse("http://media.example/${key}", true))
                    } else {
                        it.onError(IllegalStateException("音频上传失败"))
                    }
                })
            }
        }
    }

    private fun commitAudioCommentInternal(
            records: MutableList<CommitRecordParamModel>,
            score: Int,
            audioUrl: String
    ): Observable<Boolean> {
        // Joins the record ids with commas and leaves no trailing comma, so ids 3, 7 and 9 become
        // "3,7,9".
        val recordIdsStr = StringBuffer()
        records.forEachIndexed { i, it1 ->
            if (i != records.size - 1) {
                recordIdsStr.append("${it1.recordId},")
            } else {
                recordIdsStr.append("${it1.recordId}")
            }
        }
        return RetrofitHelper.getClient().create(LearningRecordCommentApi::class.java)
                .commentManually(id = recordIdsStr.toString(), score = score, audio = audioUrl)
                .map {
                    // Any code other than 200, including null, throws with the server message or a
                    // default, so the failure reaches the subscriber's onError.
                    if (it.code != null && it.code == 200) {
                        true
                    } else {
                        throw Exception(it.msg ?: "未知错误")
                    }
                }.subscribeOn(Schedulers.io())
    }
}
