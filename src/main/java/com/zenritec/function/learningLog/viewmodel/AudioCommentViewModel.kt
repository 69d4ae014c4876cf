/*
 * Loads a teacher's audio comment for a student's course and plays it. grabComment validates and
 * deduplicates four ids, then grabCourseCommentInternal runs a learning-log request followed by a
 * course-comment request on an IO thread. Results and status reach the UI on the main thread
 * through two LiveData. The last ids are kept so retry can repeat the request. Only the newest
 * subscription stays alive, and callers must call stop and release on the player themselves.
 */
package com.zenritec.function.learningLog.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import base.fragment.Error
import base.fragment.NetworkState

import com.data.network.api.courseComment.CourseCommentApi
import com.data.network.api.learningLog.LearningLogApi
import com.data.network.client.RetrofitHelper
import com.data.network.model.LearningLogResponse
import com.zenritec.function.learningLog.vo.CommentModel

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import mediaplayer.PlayerProvider
import mediaplayer.interf.MediaPlayController

class AudioCommentViewModel : ViewModel() {

    /**
     * These hold the last ids passed to a valid grabComment call and are set before the request
     * starts; they drive the duplicate check and retry.
     */
    private var courseId: Int? = null

    private var classGradeId: Int? = null

    private var classRoomId: Int? = null

    private var studentId: Int? = null


    private val mediaPlayer: MediaPlayController

    private val _comment = MutableLiveData<CommentModel>()
    private val _grabCommentStatus = MutableLiveData<NetworkState>()

    /**
     * Subscription of the request in flight; it is set in onSubscribe and disposed before each new
     * request and in onCleared.
     */
    private var commentDisposable: Disposable? = null

    /**
     * This runs before the playStatus initializer below, because Kotlin runs init blocks and
     * property initializers in declaration order.
     */
    init {
        mediaPlayer = PlayerProvider.provide(PlayerProvider.IJKPLAYER)
    }

    val playStatus = mediaPlayer.playStatus()

    fun comment(): LiveData<CommentModel> {
        return _comment
    }

    fun grabCommentStatus(): LiveData<NetworkState> {
        return _grabCommentStatus
    }


    // 0.grabLearningLog 1.grabCourseComment
    fun grabComment(classGradeId: Int?, classRoomId: Int?, courseId: Int?, studentId: Int?) {
        // Any null id posts an error status and leaves the stored ids untouched.
        if (classGradeId == null || courseId == null || studentId == null|| classRoomId== null) {
            _grabCommentStatus.value = NetworkState.error(Error("数据异常"))
            return
        }
        // The same four ids as the previous call return without a new request, even if that
        // request failed; retry bypasses this check.
        if (courseId == this.courseId && studentId == this.studentId && classRoomId == this.classRoomId&&this.classGradeId == classGradeId) {
            return
        }
        this.courseId = courseId
        this.studentId = studentId
        this.classRoomId = classRoomId
        this.classGradeId = classGradeId
        grabCourseCommentInternal(classGradeId, classRoomId, courseId, studentId)
    }

    private fun grabCourseCommentInternal(
        classGradeId: Int,
        classRoomId: Int,
        courseId: Int,
        studentId: Int
    ) {
        // Cancelling the old chain stops a slower earlier response from overwriting the comment
        // for the new ids.
        commentDisposable?.dispose()
        grabLearningLogInternal(classGradeId, classRoomId, studentId)
            .flatMap {
                if (it.success == 1) {
                    // A null data gives null != false, which is true, so both a null and an empty
                    // log list raise CourseLogEmptyException.
                    if (it.data?.isNullOrEmpty() != false) {
                        throw CourseLogEmptyException()
                    } else {
                        return@flatMap realGrabCourseCommentInternal(
                            courseId,
                            studentId
                        )
                    }
                } else {
                    throw IllegalStateException("服务器异常")
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CommentModel> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    commentDisposable = d
                    _grabCommentStatus.value = NetworkState.LOADING
                }

                override fun onNext(t: CommentModel) {
                    _grabCommentStatus.value = NetworkState.LOADED
                    _comment.value = t
                }

                // A NullPointerException here comes from the missing-comment checks in
                // realGrabCourseCommentInternal and is reported as the empty error.
                override fun onError(e: Throwable) {
                    if (e is NullPointerException) {
                        _grabCommentStatus.value = NetworkState.error(Error.ERROR_EMPTY)
                    } else if (e is IOException) {
                        _grabCommentStatus.value = NetworkState.error(Error("请检查网络是否可用"))
                    } else if (e is CourseLogEmptyException) {
                        _grabCommentStatus.value = NetworkState.error(ERROR_LEARNING_LOG_EMPTY)
                    } else {
                        _grabCommentStatus.value = NetworkState.error(Error(e.message))
                    }
                }
            })
    }

    private fun grabLearningLogInternal(
        gradeId: Int,
        classRoomId: Int,
        studentId: Int
    ): Observable<LearningLogResponse> {
        // Requests the first page of ten learning-log entries, passing an empty string as the
        // third argument; only whether the list is empty matters.
        return RetrofitHelper.getClient().create(LearningLogApi::class.java)
            .get(classRoomId, studentId, "", gradeId, 1, 10)
    }

    private fun realGrabCourseCommentInternal(
        courseId: Int,
        studentId: Int
    ): Observable<CommentModel> {
        return RetrofitHelper.getClient().create(CourseCommentApi::class.java)
            .get(courseId, studentId)
            .map {
                if (it.success == 1) {
                    // Null entries are dropped before the emptiness check, so a list holding only
                    // nulls counts as empty.
                    val entities = it.data?.filterNotNull()

                    if (entities?.isNullOrEmpty() != false) {
                        throw NullPointerException()
                    }
                    // Only the first remaining entry is used; it needs a comment id and a
                    // non-blank teacherSound, or a NullPointerException signals that no comment
                    // exists.
                    val entity = entities!![0]
                    if (entity?.classCourseCommentId == null || entity?.teacherSound == null || entity?.teacherSound.isNullOrBlank()) {
                        throw NullPointerException()
                    } else {
                        // A missing effectiveDate becomes an empty string and a missing
                        // teacherScore becomes "60".
                        return@map CommentModel(
                            entity!!.classCourseCommentId!!,
                            entity?.effectiveDate ?: "",
                            entity?.teacherScore ?: "60",
                            entity!!.teacherSound!!
                        )
                    }
                } else {
                    throw IllegalStateException("服务器异常")
                }
            }
    }

    fun handleCommentAudioPlayBack(commentAudio: String) {
        // The audio URL serves as both the label and the file URI of the played item.
        mediaPlayer.handle(CommentAudioModel(commentAudio, commentAudio))
    }

    /**
     * Publishes a comment obtained elsewhere as loaded, without any network call.
     */
    fun handelCommentCallBack(comment: CommentModel) {
        _grabCommentStatus.value = NetworkState.LOADED
        _comment.value = comment
    }

    fun stop() {
        mediaPlayer._stop()
    }

    fun release() {
        mediaPlayer.release()
    }

    /**
     * Repeats the last request only if grabComment stored all four ids; otherwise it does nothing.
     */
    fun retry() {
        if (courseId != null && studentId != null && classRoomId != null && classGradeId != null) {
            grabCourseCommentInternal(classGradeId!!, classRoomId!!, courseId!!, studentId!!)
        }
    }

    override fun onCleared() {
        commentDisposable?.dispose()
        super.onCleared()
    }

    /**
     * Error instance posted only when the learning log is empty.
     */
    val ERROR_LEARNING_LOG_EMPTY = Error()
}
