/*
 * Loads one student's rating of one course as soon as the view model is created, and plays that
 * rating's audio through a media player. Load progress and the rating are exposed through
 * LiveData. getCommentDetail maps the response in three ways: code 200 with data becomes a
 * CourseRatingDetailVO; code 200 without data throws EmptyCourseRatingException, which onError
 * reports as success with a null rating; any other code fails with the server message. Request
 * subscriptions go into disposables, which onCleared disposes before releasing the player.
 * handleCommentAudioFilePlay only has an effect after a rating with an audio URL has loaded.
 */
package com.zenritec.function.alive.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.data.network.client.RetrofitHelper
import com.zenritec.function.alive.api.CourseRatingDetailApi
import com.zenritec.function.alive.model.CourseRatingDetailVO
import com.zenritec.function.base.LoadStatus

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import mediaplayer.PlayerProvider
import mediaplayer.interf.MediaPlayController
import mediaplayer.model.PlayStatus

import retrofit2.HttpException

class CourseRatingDetailViewModel(private val courseId: Int, private val studentId: Int) : ViewModel() {
    /**
     * The player comes from PlayerProvider using the IJKPLAYER constant, and playStatus exposes
     * that player's own status stream.
     */
    private val mediaPlayer: MediaPlayController =
        PlayerProvider.provide(PlayerProvider.IJKPLAYER)
    val playStatus: LiveData<PlayStatus> = mediaPlayer.playStatus()

    private val _getLogSStatus = MutableLiveData<LoadStatus>()
    val getLogsStatus: LiveData<LoadStatus> = _getLogSStatus

    private val _courseRating = MutableLiveData<CourseRatingDetailVO>()
    val courseRating: LiveData<CourseRatingDetailVO> = _courseRating
    /**
     * Holds the request subscriptions so that onCleared can cancel a request that is still
     * running.
     */
    private val disposables = CompositeDisposable()
    /**
     * Because the ids are fixed in the constructor, each later call to getCommentDetail repeats
     * the same query.
     */
    init {
        getCommentDetail()
    }

    fun getCommentDetail() {
        // Both ids must be positive; for example, studentId 0 reports Fail at once and no request
        // is sent.
        if (courseId > 0 && studentId > 0) {
            RetrofitHelper.getClient().create(CourseRatingDetailApi::class.java)
                .get(id = studentId, course = courseId)
                .map {
                    if (it.code == 200) {
                        if (it.data == null) {
                            // This throws instead of emitting null, because RxJava 2 does not
                            // allow null items; onError turns the exception back into an empty
                            // success.
                            throw EmptyCourseRatingException()
                        } else {
                            CourseRatingDetailVO(it.data!!.audio, it.data!!.score)
                        }
                    } else {
                        throw Exception(it.msg ?: "未知错误")
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<CourseRatingDetailVO> {
                    override fun onComplete() {
                    }

                    // LiveData.value must be set on the main thread, and onSubscribe runs on the
                    // calling thread, so getCommentDetail must be called from the main thread.
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                        _getLogSStatus.value = LoadStatus.Loading()
                    }

                    override fun onNext(t: CourseRatingDetailVO) {
                        _getLogSStatus.value = LoadStatus.Success()
                        _courseRating.value = t
                    }

                    override fun onError(e: Throwable) {
                        // Observers must read a null rating together with Success as meaning there
                        // is no rating yet, not as a failure.
                        if (e is EmptyCourseRatingException) {
                            _getLogSStatus.value = LoadStatus.Success()
                            _courseRating.value = null
                        } else {
                            // IOException is reported as a network error and HttpException as a
                            // server error; any other error uses its own message, with a fixed
                            // fallback.
                            val msg = if (e is IOException) {
                                "网络连接异常"
                            } else if (e is HttpException) {
                                "服务器异常"
                            } else {
                                e.message ?: "未知错误"
                            }
                            _getLogSStatus.value = LoadStatus.Fail(msg)
                        }
                    }
                })
        } else {
            _getLogSStatus.value = LoadStatus.Fail("数据异常")
        }
    }

    fun handleCommentAudioFilePlay() {
        // Nothing plays if no rating is loaded, the audio is null, or the URL does not start with
        // "http" (an https URL also passes this check).
        val audioUrl = _courseRating.value?.audio
        audioUrl?.let {
            if (audioUrl.startsWith("http")) {
                // The same URL is passed for both constructor arguments.
                val playAudio = CommentAudioFile(audioUrl, audioUrl)
                mediaPlayer.handle(playAudio)
            }
        }
    }

    fun stop() {
        mediaPlayer._stop()
    }

    fun release() {
        mediaPlayer.release()
    }

    /**
     * After this the player has been released, so stop and handleCommentAudioFilePlay should no
     * longer be called.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
        release()
    }

}
