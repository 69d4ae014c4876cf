/*
 * Loads learning-log records for either a date and grade or a single course through Retrofit and
 * RxJava, exposes them as LiveData, and lets the UI sort, filter, check and play them.
 * getLearningLog runs from init, picks the endpoint from the subtype of filter, and on success
 * writes _records. _visibleRecord recomputes from _records, _sortLiveData and _filterLiveData
 * whenever any of them changes, and selectAll follows _visibleRecord. Check toggles and audio
 * play-status updates write modified copies straight into _visibleRecord. Every subscription goes
 * into disposables, which onCleared clears before stopping and releasing the player.
 */
package com.zenritec.function.courseLogRating.filterByCourse

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.data.network.api.courseComment.LearningRecordForComment
import com.data.network.client.RetrofitHelper
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.base.Result
import com.zenritec.function.courseLogRating.api.LearningLogApi
import com.zenritec.function.courseLogRating.vo.CalendarFilter
import com.zenritec.function.courseLogRating.vo.CommentAudioModel
import com.zenritec.function.courseLogRating.vo.CourseFilter
import com.zenritec.function.courseLogRating.vo.LearningLogFilter
import com.zenritec.function.courseLogRating.vo.RecordModel

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import mediaplayer.PlayerProvider
import mediaplayer.model.PlayStatus

import retrofit2.HttpException

/**
 * filter is fixed for the view model's lifetime and its subtype decides which endpoint
 * getLearningLog and commitCommentAutomatically call; a subtype other than CalendarFilter or
 * CourseFilter matches neither when branch, so no request is sent and no status is posted.
 */
class CourseLearningLogRatingViewModel(
    private val filter:LearningLogFilter
) : ViewModel() {
    /**
     * The player's status LiveData is exposed as playStatus; handleAudioBubbleClickAction forwards
     * clicks to it, and onCleared stops and releases it.
     */
    private val mediaPlayer = PlayerProvider.provide(playerType = PlayerProvider.IJKPLAYER)
    private val disposables = CompositeDisposable()
    val playStatus: LiveData<PlayStatus> = mediaPlayer.playStatus();

    /**
     * Defaulting to Asc lets the first loaded list be shown sorted by ascending score before the
     * user picks an order.
     */
    private val _sortLiveData = MutableLiveData<Sort>().apply {
        value = Sort.Asc
    }
    val sortLiveData:LiveData<Sort> = _sortLiveData
    /**
     * Filter.ALL keeps every record until the user narrows the list.
     */
    private val _filterLiveData = MutableLiveData<Filter>().apply { value = Filter.ALL }
    val filterLiveData:LiveData<Filter> = _filterLiveData
    /**
     * Moves to Loading when a request is subscribed, then to Success or Fail with a message;
     * invalid input also yields Fail without any request.
     */
    private val _getLogSStatus = MutableLiveData<LoadStatus>()
    val getLogsStatus:LiveData<LoadStatus> = _getLogSStatus
    /**
     * Holds the unsorted, unfiltered list from the last successful load and is the base every
     * recomputation of _visibleRecord starts from.
     */
    private val _records= MutableLiveData<List<RecordModel>>()
    /**
     * Each of the three sources rebuilds the list the same way: sort _records by score, then keep
     * records by filter. Example: scores 3, 1, 2 with Desc gives 3, 2, 1, and HasBeenComment then
     * keeps only those whose teacherSound and teacherScore are both non-blank. Because the rebuild
     * starts from _records, changing sort or filter, or reloading, replaces any check marks and
     * play statuses that were written into _visibleRecord.
     */
    private val _visibleRecord = MediatorLiveData<List<RecordModel>>().apply {
        addSource(_records){
            val sort = _sortLiveData.value ?: Sort.Asc;
            val filter = _filterLiveData.value ?: Filter.ALL
            // sortedBy and sortedByDescending are stable, so records with equal scores keep the
            // server's order.
            val src = when (sort) {Sort.Asc -> it?.sortedBy { it.score }     else -> it?.sortedByDescending { it.score}}
            value = src?.filter {
                when (filter) {
                    // A record counts as not commented when either teacher field is null or blank,
                    // and HasBeenComment is the exact negation, so the two filters split the list
                    // with no overlap.
                    Filter.HasNotBeenComment -> it.teacherSound.isNullOrBlank() || it.teacherScore.isNullOrBlank()
                    Filter.HasBeenComment -> !it.teacherSound.isNullOrBlank() && !it.teacherScore.isNullOrBlank()
                    else -> true
                }
            }
        }
        // Like the other sources, this only runs while visibleRecords or selectAll has an active
        // observer; if _records has no value yet, the result is null.
        addSource(_sortLiveData) {
            val filter = _filterLiveData.value?: Filter.ALL;
            val sort = _sortLiveData.value?: Sort.Asc;
            var src = _records.value
            when (sort) {
                Sort.Asc -> src = src?.sortedBy { it.score }
                else -> src = src?.sortedByDescending { it.score}
            }
            value = src?.filter {
                when (filter) {
                    Filter.HasNotBeenComment -> it.teacherSound.isNullOrBlank() || it.teacherScore.isNullOrBlank()
                    Filter.HasBeenComment -> !it.teacherSound.isNullOrBlank() && !it.teacherScore.isNullOrBlank()
                    else -> true
                }
            }
        }
        // Runs on every filter change, including one that sets the same Filter again, and re-sorts
        // before filtering.
        addSource(_filterLiveData) {
            val sort = _sortLiveData.value?: Sort.Asc;
            val filter = _filterLiveData.value?: Filter.ALL
            var src = _records.value
            when (sort) {
                Sort.Asc -> src = src?.sortedBy { it.score }
                else -> src = src?.sortedByDescending { it.score }
            }
            value = src?.filter { record->
                when (filter) {
                    Filter.HasNotBeenComment -> record.teacherSound.isNullOrBlank() || record.teacherScore.isNullOrBlank()
                    Filter.HasBeenComment -> !record.teacherSound.isNullOrBlank() && !record.teacherScore.isNullOrBlank()
                    else -> true
                }
            }
        }
    }

    val visibleRecords:LiveData<List<RecordModel>> = _visibleRecord
    /**
     * true only when the visible list is non-empty and every item is checked; a null or empty list
     * gives false, so an empty screen never shows select-all as on.
     */
    private val selectAll = MediatorLiveData<Boolean>().apply {
        addSource(_visibleRecord) {
            if (it != null && it.isNotEmpty()) {
                // No item with isChecked false means all are checked; for example, one checked and
                // one unchecked record gives false.
                val hasCheckedAll = it.firstOrNull{ !it.isChecked } == null;
                value = hasCheckedAll
            }else {
                value = false
            }
        }
    }
    fun selectAll():LiveData<Boolean> = selectAll
    /**
     * Has no sources; only commitCommentAutomatically sets it, to true on subscribe and to false
     * on success or error.
     */
    private val _isLoading = MediatorLiveData<Boolean>();
    val isLoading:LiveData<Boolean> = _isLoading;


    /**
     * Carries null data with a success flag, plus an error message on failure.
     */
    private val _commitCommentAutomaticallyStatus = MutableLiveData<Result<Any>>();
    val commitCommentAutomaticallyStatus:LiveData<Result<Any>> = _commitCommentAutomaticallyStatus
    /**
     * On success it carries the checked records for the caller to act on; no request is made from
     * this view model.
     */
    private val _commitCommentManuallyStatus = MutableLiveData<Result<List<RecordModel>>>()
    val commitCommentManuallyStatus:LiveData<Result<List<RecordModel>>> = _commitCommentManuallyStatus

    /**
     * Besides running from init, it can be called again to reload; each call adds another
     * subscription to disposables.
     */
    fun getLearningLog() {
        when(filter){
            is CalendarFilter->{
                getLearningLogByDate(filter.date,filter.gradeId);
            }
            is CourseFilter->{
                getLearningLogByCourse(filter.courseId)
            }
        }
    }

    /**
     * A non-positive courseId posts Fail with no request sent.
     */
    private fun getLearningLogByCourse(courseId: Int ) {
        if(courseId > 0){
            RetrofitHelper.getClient().create(LearningLogApi::class.java)
                    .fetchByCourseId(courseId = courseId)
                    .map {
                        // A missing or non-200 code is thrown inside map so it arrives in onError,
                        // where it is neither IOException nor HttpException and its msg (or the
                        // fixed fallback) becomes the failure text.
                        if(it.code == null || it.code != 200) {
                            throw Exception(it.msg ?: "未知错误")
                        }
                        // classCourseId is taken from the courseId argument, isChecked always
                        // starts false, and a response with no data or items falls back to an
                        // empty list that still counts as Success.
                        it.data?.items?.filter {
                            it != null && it.audioUrl != null
                                    && !it.audioUrl.isNullOrBlank()
                                    && it.studentId!= null && it.classCourseCommendId != null
                                    && it.recordId != null
                        }?.mapIndexed {index,it ->
                            RecordModel(studentId = it.studentId!!, classCourseId = courseId,classCourseCommendId = it.classCourseCommendId!!,recordDate = it.recordDate,
                                    teacherRecordDate = it.teacherRecordDate,audioUrl = it.audioUrl!!, studentName = it.studentName, doTitle = it.doTitle, isChecked = false, avatar = it.avatar,
                                    teacherSound = it.teacherSound,score = it.score, teacherScore = it.teacherScore,recordId = it.recordId!!
                            )
                        }  ?: listOf<RecordModel>()
                    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<List<RecordModel>> {
                        override fun onComplete() {
                        }
                        // onSubscribe runs on the thread that called subscribe, not the io thread,
                        // so the caller must be on the main thread for this setValue to be
                        // allowed.
                        override fun onSubscribe(d: Disposable) {
                            disposables.add(d)
                            _getLogSStatus.value = LoadStatus.Loading();
                        }
                        // Success is posted before the new list, so status observers see Success
                        // just before visibleRecords updates.
                        override fun onNext(t: List<RecordModel>) {
                            _getLogSStatus.value = LoadStatus.Success()
                            _records.value = t
                        }
                        // IOException maps to the network message and HttpException to the server
                        // message; any other error, such as one thrown from map, shows its own
                        // message or the fixed fallback.
                        override fun onError(e: Throwable) {
                            val errorMsg =  when(e){
                                is IOException -> "网络连接异常"
                                is HttpException -> "服务器异常"
                                else -> e.message ?: "未知错误"
                            }
                            _getLogSStatus.value = LoadStatus.Fail(errorMsg)
                        }
                    })

        }else{
            _getLogSStatus.value = LoadStatus.Fail("数据异常")
        }

    }

    /**
     * Both a null or empty date and a non-positive gradeId post Fail and return before any request
     * is sent.
     */
    private fun getLearningLogByDate(date: String, gradeId: Int) {
        if(date.isNullOrEmpty() || gradeId <= 0) {
            _getLogSStatus.value = LoadStatus.Fail("数据异常")
            return;
        }

        // Unlike the course path, classCourseId here comes from each response item, since records
        // of a date can belong to different courses.
        RetrofitHelper.getClient().create(LearningLogApi::class.java)
                .fetchByDate(classGradesId = gradeId,date = date)
                .map {
                    // This endpoint reports success as success == 1, not as code 200.
                    if(it.success != 1) {
                        throw Exception(it.msg ?: "未知错误")
                    }
                    // Entries without audio, studentId, classCourseCommendId or recordId are
                    // dropped, which keeps the !! below from throwing.
                    it.data?.items?.filter {
                        it != null && it.audioUrl != null
                                && !it.audioUrl.isNullOrBlank()
                                && it.studentId!= null && it.classCourseCommendId != null
                                && it.recordId != null
                    }?.mapIndexed {index,it ->
                        RecordModel(studentId = it.studentId!!, classCourseId = it.classCourseId,classCourseCommendId = it.classCourseCommendId!!,recordDate = it.recordDate,
                                teacherRecordDate = it.teacherRecordDate,audioUrl = it.audioUrl!!, studentName = it.studentName, doTitle = it.doTitle, isChecked = false, avatar = it.avatar,
                                teacherSound = it.teacherSound,score = it.score, teacherScore = it.teacherScore,recordId = it.recordId!!
                        )
                    }  ?: listOf<RecordModel>()
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<RecordModel>> {
                    override fun onComplete() {
                    }
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                        _getLogSStatus.value = LoadStatus.Loading();
                    }
                    // Same order as the course path: Success first, then the new records into
                    // _records, which triggers the sort-and-filter rebuild.
                    override fun onNext(t: List<RecordModel>) {
                        _getLogSStatus.value = LoadStatus.Success()
                        _records.value = t
                    }
                    override fun onError(e: Throwable) {
                        val errorMsg =  when(e){
                            is IOException -> "网络连接异常"
                            is HttpException -> "服务器异常"
                            else -> e.message ?: "未知错误"
                        }
                        _getLogSStatus.value = LoadStatus.Fail(errorMsg)
                    }
                })

    }

    /**
     * Setting the same Sort again still notifies and rebuilds the visible list from _records.
     */
    fun sort(sort:Sort){
        _sortLiveData.value = sort
    }

    fun filter(filter:Filter){
        _filterLiveData.value = filter
    }

    /**
     * Toggles all visible records: when all are checked they all become unchecked, otherwise all
     * become checked. Example: two of three checked gives selectAll false, so all three become
     * checked. _records is untouched.
     */
    fun handleRecordSelectAllStatusChange() {
        val isSelectedAll = selectAll.value ?: false;
        val destinationVisibleTasks = _visibleRecord.value?.map {
            it.copy(isChecked = !isSelectedAll)
        }
        // Writing _visibleRecord directly makes selectAll recompute from the new list.
        _visibleRecord.value = destinationVisibleTasks;
    }

    /**
     * Flips isChecked only on the visible record with the same recordId; if none matches, the list
     * is reassigned unchanged.
     */
    fun handelRecordCheckChange(record: RecordModel) {
        val destinationVisibleTasks = _visibleRecord.value?.map {
            if (it.recordId == record.recordId) {
                it.copy(isChecked = !it.isChecked)
            }else it
        }
        _visibleRecord.value = destinationVisibleTasks;
    }


    /**
     * The player reports status changes through playStatus, which the UI feeds back into
     * handelAudioPlayStatusChange.
     */
    fun handleAudioBubbleClickAction(audio: CommentAudioModel) {
        mediaPlayer.handle(audio);
    }

    /**
     * Statuses whose media file is not a CommentAudioModel are ignored. Example: label "s42" gives
     * prefix 's' and id 42, so record 42 gets the new studentAudioPlayStatus and every other
     * record is kept as is.
     */
    fun handelAudioPlayStatusChange(playStatus: PlayStatus) {
        val commentAudio = playStatus.mediaFileModel as? CommentAudioModel  ?: return
        val destinationVisibleTasks = _visibleRecord.value?.map {
            // the label is a one-char prefix ('s' student, 't' teacher) followed by the record id
            val prefix = commentAudio.uniqueLabel()[0];
            // A remainder that does not parse as Int becomes -1, which the check below treats as
            // matching no record.
            var recordId = try {
                commentAudio.uniqueLabel().filterIndexed { index, c -> index != 0 }.toInt()
            } catch (e: Exception) {
                -1;
            }
            if (recordId != -1 && recordId == it.recordId) {
                when (prefix) {
                    's' -> {
                        it.copy(studentAudioPlayStatus = playStatus.status)
                    }
                    't' -> {
                        it.copy(teacherSoundPlayStatus = playStatus.status)
                    }
                    else -> it;
                }
            }else it;
        }
        _visibleRecord.value = destinationVisibleTasks;
    }

    /**
     * Only checked records in the current visible list count; a null list and a list with nothing
     * checked both post the same failure message.
     */
    fun commitCommentManually() {
        val selectedRecords = _visibleRecord.value?.filter { it.isChecked }?.toList();
        selectedRecords?.let {
            if(it.isNotEmpty()) {
                _commitCommentManuallyStatus.value = Result(selectedRecords, success = true)
            }else {
                _commitCommentManuallyStatus.value = Result(null,  false,"请选择学习记录")
            }

        }?: run {
            _commitCommentManuallyStatus.value = Result(null,  false,"请选择学习记录")
        }
    }

    /**
     * Both ids must be positive and hour must lie in 0..24 inclusive; the filter-specific checks
     * that follow also post a failure without sending a request.
     */
    fun commitCommentAutomatically(classId: Int, teacherId: Int, hour: Int) {
        if(classId <= 0 || teacherId <= 0 || hour < 0 || hour > 24) {
            _commitCommentAutomaticallyStatus.value = Result(null, false, "数据异常");
            return
        }

        if(filter is  CalendarFilter && filter.date.isNullOrEmpty() ) {
            _commitCommentAutomaticallyStatus.value = Result(null, false, "数据异常");
            return
        }


        if(filter is CourseFilter && filter.courseId <= 0){
            _commitCommentAutomaticallyStatus.value = Result(null, false, "数据异常");
            return;
        }

        // The calendar branch sends the date and the course branch sends courseId; both discard
        // the response body and emit Any() only as a success signal, reporting through _isLoading
        // and _commitCommentAutomaticallyStatus.
        when (filter) {
            is CalendarFilter ->{
                RetrofitHelper.getClient().create(LearningRecordForComment::class.java)
                        .autoComment(
                                gradeId = classId,
                                teacherId = teacherId,
                                date = filter.date,
                                h = hour
                        ).map {
                            if(it.code == null || it.code != 200) {
                                throw Exception(it.msg ?: "未知错误");
                            }
                            Any()
                        }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<Any>{
                            override fun onComplete() {
                            }

                            override fun onSubscribe(d: Disposable) {
                                disposables.add(d)
                                _isLoading.value = true;
                            }

                            override fun onNext(t: Any) {
                                _isLoading.value = false;
                                _commitCommentAutomaticallyStatus.value = Result(null,true)
                            }

                            override fun onError(e: Throwable) {
                                _isLoading.value = false;
                                val errorMsg =  when(e){
                                    is IOException -> "网络连接异常"
                                    is HttpException -> "服务器异常"
                                    else -> {
                                        e.message ?: "未知错误"
                                    }
                                }
                                _commitCommentAutomaticallyStatus.value = Result(null,false,errorMsg)
                            }

                        })

            }
            is CourseFilter->{
                RetrofitHelper.getClient().create(LearningRecordForComment::class.java)
                        .autoComment(
                                gradeId = classId,
                                teacherId = teacherId,
                                h = hour,
                                courseId = filter.courseId
                        ).map {
                            if(it.code == null || it.code != 200) {
                                // The fallback text for a missing msg differs from the calendar
                                // branch.
                                throw Exception(it.msg?: "服务器异常，请稍后重试");
                            }
                            Any()
                        }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<Any>{
                            override fun onComplete() {

                            }

                            override fun onSubscribe(d: Disposable) {
                                disposables.add(d)
                                _isLoading.value = true;
                            }

                            override fun onNext(t: Any) {
                                _isLoading.value = false
                                _commitCommentAutomaticallyStatus.value = Result(null,true)
                            }

                            override fun onError(e: Throwable) {
                                _isLoading.value = false;
                                val errorMsg =  when(e){
                                    is IOException -> "网络连接异常"
                                    is HttpException -> "服务器异常"
                                    else -> {
                                        e.message?: "未知错误"
                                    }
                                }
                                _commitCommentAutomaticallyStatus.value = Result(null,false,errorMsg)
                            }

                        })
            }

        }
    }

    /**
     * Kotlin runs initializers in declaration order, so placing init last ensures the player, the
     * LiveData fields and disposables already exist when the first request starts.
     */
    init {
        getLearningLog()
    }

    /**
     * Clearing disposables cancels pending requests so their callbacks no longer post to LiveData,
     * then playback is stopped and the player released.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        stop()
        release()
    }

    /**
     * Public so the UI can stop playback itself; onCleared also calls it before release.
     */
    fun stop() {
        mediaPlayer._stop()
    }

    fun release() {
        mediaPlayer.release()
    }

}
