/*
 * Drives the screen for rating learning records: it picks the course, loads its records and lets
 * the teacher select records for manual or automatic batch comments. Construction calls
 * getRecords_2, which uses the given CourseFilter or derives one from the grade's course list,
 * runs LearningRecordsFetcher and publishes the list with a load status. Records are never changed
 * in place: edit-mode switches, selection and audio state rebuild the VOs into a new list, from
 * which isSelectedAll is recomputed. Subscriptions gather in one CompositeDisposable, which
 * onCleared disposes before stopping and releasing the player.
 */
package com.zenritec.function.courseLearningLogRating.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import base.kotlin.getErrorMsg

import com.data.network.client.RetrofitHelper
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.base.Result
import com.zenritec.function.base.SingleLiveEvent
import com.zenritec.function.courseLearningLogRating.api.LearningRecordCommentApi
import com.zenritec.function.courseLearningLogRating.vo.CommitRecordParamModel
import com.zenritec.function.courseLearningLogRating.vo.CourseFilter
import com.zenritec.function.courseLearningLogRating.vo.LearningRecordVO
import com.zenritec.function.courseLearningLogRating.vo.PlayableLearningRecordVO
import com.zenritec.function.courseLearningLogRating.vo.UnplayableLearningRecordVO
import com.zenritec.function.courseLogRating.api.CourseHavingLearningLog

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import mediaplayer.PlayerProvider
import mediaplayer.model.PlayStatus
import mediaplayer.model.Status

/**
 * gradeId drives the course lookup when courseFilter is null and is sent as the grade with
 * automatic comments.
 */
class LearningLogRatingViewModel(val gradeId: Int, private val courseFilter: CourseFilter?) : ViewModel() {
    /**
     * 当前正在展示的课程名
     */
    val courseName = MutableLiveData<String>()

    /**
     * 媒体播放器
     */
    private val mediaPlayer = PlayerProvider.provide(PlayerProvider.IJKPLAYER)

    /**
     * 当前播放状态
     */
    val playStatus = mediaPlayer.playStatus()
    /**
     * 加载状态
     */
    private val _isLoading = MediatorLiveData<Boolean>()
    /**
     * Only the automatic batch comment writes this: true on subscribe, false on a result or an
     * error.
     */
    val isLoading: LiveData<Boolean>
        get() = _isLoading
    /**
     * 获取学习记录的状态
     */
    private val _getLogSStatus = MutableLiveData<LoadStatus>()
    /**
     * Goes to Loading on subscribe, then to Success or to Fail with a getErrorMsg text; a grade
     * with no usable course ends in Success with an empty list.
     */
    val getLogsStatus: LiveData<LoadStatus>
        get() = _getLogSStatus

    /**
     * 编辑状态:处在编辑模式时,可以批量评价
     */
    private val _isEditing = MutableLiveData<Boolean>().apply {
        value = false
    }
    val isEditing: LiveData<Boolean>
        get() = _isEditing

    /**
     * 评价记录
     */
    private val _records = MediatorLiveData<List<LearningRecordVO>>().apply {
        // Each edit-mode change rebuilds the records with isChecked cleared and isEditing set to
        // the new mode, so switching modes drops the selection; other VO types pass through, and a
        // null list stays null.
        addSource(_isEditing) { isEdit ->
            val editable = isEdit == true
            value = value?.map {
                when (it) {
                    is PlayableLearningRecordVO -> PlayableLearningRecordVO(
                        it.studentId,
                        it.studentAvatar,
                        it.studentName,
                        it.scoreViaAI,
                        it.recordId,
                        it.progress,
                        it.teacherCommentAudio,
                        it.gradeable,
                        it.isPlaying,
                        it.rating,
                        false,
                        editable,
                        it.courseId,
                        it.classRoomId,
                        it.createTime,
                        it.commentId
                    )
                    is UnplayableLearningRecordVO -> UnplayableLearningRecordVO(
                        it.studentId,
                        it.studentAvatar,
                        it.studentName,
                        it.scoreViaAI,
                        it.recordId,
                        it.progress,
                        it.gradeable,
                        it.rating,
                        false,
                        editable,
                        it.courseId,
                        it.classRoomId,
                        it.createTime,
                        it.commentId
                    )
                    else -> it
                }
            }
        }
    }
    val records: LiveData<List<LearningRecordVO>>
        get() = _records

    /**
     * 是否全选标记
     */
    private val _isSelectedAll = MediatorLiveData<Boolean>().apply {
        // True only when all records are checked: 2 of 3 gives false, an empty list gives true
        // because all() on nothing is true, and a null list gives false.
        addSource(_records) {
            value = it != null && it.all { record -> record.isChecked }
        }
        value = false
    }
    val isSelectedAll: LiveData<Boolean>
        get() = _isSelectedAll

    /**
     * 手动批量评价动作
     */
    private val _commentManuallyAction = SingleLiveEvent<Result<List<CommitRecordParamModel>>>()

    /**
     * Only emits the checked records as CommitRecordParamModel items for an observer; no request
     * is made here.
     */
    val commentManuallyAction: LiveData<Result<List<CommitRecordParamModel>>>
        get() = _commentManuallyAction

    /**
     * 自动批量评价状态
     */
    private val _commitCommentAutomaticallyStatus = MutableLiveData<Result<Any>>()

    /**
     * One Result per automatic attempt: failure with a message for a negative teacher id, an empty
     * selection, or a network or server error, or success with null data on code 200.
     */
    val commitCommentAutomaticallyStatus: LiveData<Result<Any>>
        get() = _commitCommentAutomaticallyStatus

    /**
     * Loading
     */
    private val _loading = MutableLiveData<Boolean>()

    /**
     * Holds the fetch and automatic-comment subscriptions so onCleared can cancel any that are
     * still running.
     */
    private val disposables = CompositeDisposable()

    init {
        // Loading starts as soon as the ViewModel is built.
        getRecords_2()
    }

    /**
     * 获取记录
     */
    fun getRecords_2() {
        (
            if (courseFilter == null) {
                // 数据有缺失，不能直接获取学习记录，需要继续走两个流程
                if (gradeId > 0) {
                    // Without a filter, the first item in the grade's course list with a positive
                    // classCourseId is used: items with classCourseId null, 0 and 7 select the
                    // third.
                    RetrofitHelper.getClient().create(CourseHavingLearningLog::class.java)
                        .get(gradeId)
                        .map { cr ->
                            if (cr.success != 1) {
                                // Any success value other than 1 errors the stream, which shows as
                                // Fail.
                                throw Exception("服务器异常")
                            }
                            // If items is null or no item qualifies, the trailing elvis throws
                            // EmptyCourseRecordException, which onError turns into an empty list,
                            // not a failure.
                            return@map cr.data
                                .items
                                ?.firstOrNull { item -> (item.classCourseId ?: 0) > 0 }
                                ?.let { course ->
                                    // 只有包含课程信息的构造才能保证数据的完整性
                                    val valid = (course.classCourseId ?: 0) > 0 && (course.classRoomId
                                        ?: 0) > 0
                                    // classCourseId is already positive from the filter, so this
                                    // rejects a missing or non-positive classRoomId, which is
                                    // treated as having no records.
                                    if (!valid) {
                                        throw EmptyCourseRecordException()
                                    }
                                    // This runs off the main thread because of subscribeOn, so the
                                    // name is posted; courseName is filled only on this path,
                                    // never when a filter is passed in.
                                    courseName.postValue(course.classRoomName)
                                    return@map CourseFilter(
                                        gradeId,
                                        course.classCourseId!!,
                                        course.classRoomId!!,
                                        course.classRoomName
                                    )
                                }
                                ?: throw EmptyCourseRecordException()
                        }
                } else {
                    // Without a filter, a gradeId of zero or less cannot be resolved and fails at
                    // once.
                    Observable.error<CourseFilter>(Exception("数据异常"))
                }
            } else if (courseFilter.courseId <= 0) {
                // A courseId of zero or less fails likewise; classRoomId is not checked.
                Observable.error<CourseFilter>(Exception("数据异常"))
            } else {
                Observable.just(courseFilter)
            }
        )
            .flatMap(LearningRecordsFetcher)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<LearningRecordVO>> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    // onSubscribe runs on the thread that calls subscribe, and setting value needs
                    // the main thread, so getRecords_2 must be called from the main thread.
                    _getLogSStatus.value = LoadStatus.Loading()
                }

                override fun onNext(t: List<LearningRecordVO>) {
                    _getLogSStatus.value = LoadStatus.Success()
                    // The fetched list replaces the old one outright; nothing is merged from
                    // earlier records.
                    _records.value = t
                }

                override fun onError(e: Throwable) {
                    if (e is EmptyCourseRecordException) {
                        // A grade without a usable course shows as Success with an empty list.
                        this.onNext(emptyList())
                        return
                    }
                    // Records keep their previous list when the fetch fails.
                    _getLogSStatus.value = LoadStatus.Fail(getErrorMsg(e))
                }

            })
    }

    /**
     * 尝试修改编辑状态
     */
    fun switchEditStatus() {
        // Null counts as not editing, so the toggle then turns editing on.
        val edit = _isEditing.value == true
        _isEditing.value = !edit
    }

    /**
     * 尝试全选/反选
     */
    fun attemptToSelectAll() {
        // If all records are checked, every check is cleared; otherwise all become checked. With 1
        // of 3 checked, isSelectedAll is false, so all three are checked and isSelectedAll turns
        // true. Edit mode is not required.
        val selectAll = _isSelectedAll.value == true
        _records.value = _records.value?.map {
            when (it) {
                is PlayableLearningRecordVO -> PlayableLearningRecordVO(
                    it.studentId,
                    it.studentAvatar,
                    it.studentName,
                    it.scoreViaAI,
                    it.recordId,
                    it.progress,
                    it.teacherCommentAudio,
                    it.gradeable,
                    it.isPlaying,
                    it.rating,
                    !selectAll,
                    it.isEditing,
                    it.courseId,
                    it.classRoomId,
                    it.createTime,
                    it.commentId
                )
                is UnplayableLearningRecordVO -> UnplayableLearningRecordVO(
                    it.studentId,
                    it.studentAvatar,
                    it.studentName,
                    it.scoreViaAI,
                    it.recordId,
                    it.progress,
                    it.gradeable,
                    it.rating,
                    !selectAll,
                    it.isEditing,
                    it.courseId,
                    it.classRoomId,
                    it.createTime,
                    it.commentId
                )
                else -> it
            }
        }
    }

    /**
     * 尝试选择
     */
    fun attemptToSelect(record: LearningRecordVO) {
        _records.value = _records.value?.map {
            // Records are matched with ==, so which items count as the tapped one depends on the
            // VO classes' equals; each match has its own isChecked flipped, and other records pass
            // through unchanged.
            if (it == record) {
                val selected = it.isChecked
                when (it) {
                    is PlayableLearningRecordVO -> PlayableLearningRecordVO(
                        it.studentId,
                        it.studentAvatar,
                        it.studentName,
                        it.scoreViaAI,
                        it.recordId,
                        it.progress,
                        it.teacherCommentAudio,
                        it.gradeable,
                        it.isPlaying,
                        it.rating,
                        !selected,
                        it.isEditing,
                        it.courseId,
                        it.classRoomId,
                        it.createTime,
                        it.commentId
                    )
                    is UnplayableLearningRecordVO -> UnplayableLearningRecordVO(
                        it.studentId,
                        it.studentAvatar,
                        it.studentName,
                        it.scoreViaAI,
                        it.recordId,
                        it.progress,
                        it.gradeable,
                        it.rating,
                        !selected,
                        it.isEditing,
                        it.courseId,
                        it.classRoomId,
                        it.createTime,
                        it.commentId
                    )
                    else -> it
                }
            } else {
                it
            }
        }
    }

    /**
     * 尝试批量手动评价
     * @param teacherId 教师ID,用于告诉后端,当前是哪位老师在评价
     */
    fun attemptToBatchCommentManually(teacherId: Int) {
        // A negative teacher id fails before anything is collected; zero is accepted.
        if (teacherId < 0) {
            _commentManuallyAction.value = Result(
                null,
                false,
                "老师信息异常,评价失败"
            )
            return
        }
        val committedList = ArrayList<CommitRecordParamModel>()
        // Checked records are collected in list order, each tagged with the given teacher id.
        _records.value?.forEach {
            if (it.isChecked) {
                committedList.add(
                    CommitRecordParamModel(
                        it.recordId, it.courseId, teacherId, it.studentId
                    )
                )
            }
        }
        if (committedList.isEmpty()) {
            _commentManuallyAction.value = Result(
                null,
                false,
                "请选择要评价的学习记录"
            )
        } else {
            _commentManuallyAction.value = Result(committedList, true)
        }
    }

    /**
     * 尝试批量自动评价
     * @param teacherId 表示是谁在控制评价动作
     */
    fun attemptToBacthCommentAutomatically(teacherId: Int) {
        if (teacherId < 0) {
            _commitCommentAutomaticallyStatus.value = Result(
                null,
                false,
                "老师信息异常,评价失败"
            )
            return
        }
        val committedList = ArrayList<CommitRecordParamModel>()
        _records.value?.forEach {
            if (it.isChecked) {
                committedList.add(
                    CommitRecordParamModel(
                        it.recordId, it.courseId, teacherId, it.studentId
                    )
                )
            }
        }
        // Nothing checked ends here with a failure status, without sending a request.
        if (committedList.isEmpty()) {
            _commitCommentAutomaticallyStatus.value = Result(
                null,
                false,
                "请选择要评价的学习记录"
            )
            return
        }

        // Comma-joins the selected student ids with no trailing comma: students 12, 15 and 20 give
        // 12,15,20.
        val ids = StringBuffer()
        committedList.forEachIndexed { index, model ->
            if (index != committedList.size - 1) {
                ids.append("${model.studentId},")
            } else {
                ids.append(model.studentId.toString())
            }
        }

        // The course sent is the first selected record's classCourseId, so every selected record
        // goes under that course; AutomaticCommentResultMapper turns a reply whose code is not 200
        // into an error carrying the server's message.
        RetrofitHelper.getClient()
            .create(LearningRecordCommentApi::class.java)
            .commentAutomatically(
                sids = ids.toString(), course = committedList[0].classCourseId, teacherId = teacherId, grade = gradeId
            )
            .map(AutomaticCommentResultMapper)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Boolean> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    // As in getRecords_2, onSubscribe sets value on the calling thread, so this
                    // must be called from the main thread.
                    _isLoading.value = true
                }

                override fun onNext(t: Boolean) {
                    // Loading is cleared here and in onError, so either outcome ends it.
                    _isLoading.value = false
                    _commitCommentAutomaticallyStatus.value = Result(
                        null,
                        true
                    )
                }

                override fun onError(e: Throwable) {
                    _isLoading.value = false
                    // An IOException gets a fixed network message; any other error, including the
                    // mapper's, shows its own message or a fallback.
                    if (e is IOException) {
                        _commitCommentAutomaticallyStatus.value = Result(
                            null,
                            false,
                            "网络连接异常"
                        )
                        return
                    }
                    _commitCommentAutomaticallyStatus.value = Result(
                        null,
                        false,
                        e.message ?: "未知错误"
                    )
                }
            })
    }

    /**
     * 处理音频播放状态改变
     */
    fun handelAudioPlayStatusChange(playStatus: PlayStatus) {
        // Statuses whose media is not a CommentAudioModel leave the records untouched.
        val commentAudio = playStatus.mediaFileModel as? CommentAudioModel ?: return
        _records.value = _records.value?.map { item ->
            val isPlaying = playStatus.status == Status.PLAYING
            // The uniqueLabel is parsed as an int and compared with each recordId, so a
            // non-numeric label matches nothing. Only the PlayableLearningRecordVO with that id
            // changes, getting isPlaying true for Status.PLAYING and false for any other status;
            // other records keep their flag.
            val playingAudioId = commentAudio.uniqueLabel().toIntOrNull()
            if (playingAudioId != null && playingAudioId == item.recordId && item is PlayableLearningRecordVO) {
                PlayableLearningRecordVO(
                    item.studentId,
                    item.studentAvatar,
                    item.studentName,
                    item.scoreViaAI,
                    item.recordId,
                    item.progress,
                    item.teacherCommentAudio,
                    item.gradeable,
                    isPlaying,
                    item.rating,
                    item.isChecked,
                    item.isEditing,
                    item.courseId,
                    item.classRoomId,
                    item.createTime,
                    item.commentId
                )
            } else {
                item
            }
        }
    }

    /**
     * 处理点击播放音频气泡的操作
     */
    fun handleAudioBubbleClickAction(audio: CommentAudioModel) {
        mediaPlayer.handle(audio)
    }

    fun stop() {
        mediaPlayer._stop()
    }

    fun release() {
        mediaPlayer.release()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing first stops pending Rx callbacks from writing to LiveData after clearing; then
        // the player is stopped and released.
        disposables.dispose()
        stop()
        release()
    }

}
