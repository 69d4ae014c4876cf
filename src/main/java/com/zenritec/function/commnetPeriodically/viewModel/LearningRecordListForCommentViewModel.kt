/*
 * Loads a course's learning records from the network, keeps an unfiltered copy, and publishes a
 * sorted and filtered view plus a score-distribution pie chart through LiveData. A valid course id
 * given to grabLearningRecord starts the fetch. On success the records are bucketed for the chart,
 * then the filter is reset to all and the sort to ascending, and each of those steps rebuilds the
 * visible list from the stored copy. Check-box and select-all actions replace the visible list
 * with copied items and keep the select-all flag in step. Playback status events from a shared
 * media player mark the matching row's student or teacher audio state, and the automatic-comment
 * request reports its progress as a status sequence that ends in IDLE.
 */
package com.zenritec.function.commnetPeriodically.viewModel

import android.graphics.Color
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import base.fragment.Error as ErrorModel
import base.fragment.NetworkState
import com.data.network.api.courseComment.LearningRecordForComment
import com.data.network.client.RetrofitHelper
import com.data.network.model.commentPeriodically.RecordListResponse
import com.zenritec.function.commnetPeriodically.viewController.piechart.PieDataEntity
import com.zenritec.function.commnetPeriodically.vo.RecordModel
import com.zenritec.function.teacherCourseManage.teacherManage.utils.validateResponseEntity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.HttpURLConnection
import mediaplayer.PlayerProvider
import mediaplayer.interf.MediaPlayController
import mediaplayer.model.PlayStatus

class LearningRecordListForCommentViewModel : ViewModel() {
    /**
     * One player per view model; stop and release at the bottom of the class only forward to this
     * instance.
     */
    private val mediaPlayer: MediaPlayController = PlayerProvider.provide(PlayerProvider.IJKPLAYER)
    /**
     * handelAudioPlayStatusChange accepts values of this type to update the rows.
     */
    val playStatus: LiveData<PlayStatus> = mediaPlayer.playStatus()

    /**
     * ## 状态
     */
    private val _grabStudentStatus = MutableLiveData<NetworkState>()
    fun grabStudentStatus(): LiveData<NetworkState> = _grabStudentStatus

    /**
     * 是否全选
     */
    private val _selectAll = MutableLiveData<Boolean>()
    fun selectAll():LiveData<Boolean> = _selectAll


    /**
     * ## 数据
     */
    private val _records = MutableLiveData<List<RecordModel>>()
    fun records() : LiveData<List<RecordModel>> = _records
    /**
     * Unsorted, unfiltered result of the last successful fetch, with every row unchecked.
     * sortAndFiler always derives _records from this, so any checks made on _records are discarded
     * whenever the sort or filter changes.
     */
    private var allRecords:List<RecordModel>? = null

    /**
     * 自动批语
     */
    private val _commitCommentAutomaticallyStatus = MutableLiveData<NetworkState>()
    fun commitCommentAutomaticallyStatus(): LiveData<NetworkState> {
        return _commitCommentAutomaticallyStatus
    }

    /**
     * 手动批语
     */
    private val _commitCommentManuallyStatus = MutableLiveData<NetworkState>()
    fun commitCommentManuallyStatus():LiveData<NetworkState> = _commitCommentManuallyStatus

    /**
     * 排序
     */
    private val sort = MutableLiveData<Sort>()
    fun sort():LiveData<Sort> = sort

    /**
     * 过滤
     */
    private val filter = MutableLiveData<Filter>()
    fun filter():LiveData<Filter> = filter

    /**
     * 饼图数据
     */
    private val _pieChartDatas = MutableLiveData<List<PieDataEntity>>()
    fun pieChartDatas(): LiveData<List<PieDataEntity>> {
        return _pieChartDatas
    }


    /**
     * ## 操作
     */
    private var courseId: Int? = null
    fun grabLearningRecord(courseId: Int?) {
        if (courseId == null || courseId <= 0) {
            _grabStudentStatus.value = NetworkState.error(ErrorModel("数据异常"))
        } else {
            // The id is stored before the fetch, so a failed load is repeated only through retry,
            // not by calling this again with the same id.
            if (this.courseId == courseId) return
            this.courseId = courseId
            grabLearningRecordInternal(courseId)
        }
    }

    /**
     * Toggles one row by matching id and replaces the list with copies. Checking recomputes
     * select-all over the whole visible list, while unchecking always clears it. Nothing happens
     * while _records holds no list.
     */
    fun handleRecordChangeChange(record: RecordModel) {
        if (!record.isChecked) {
            _records.value?.let {
                _records.value =
                    it.map { if (record.id == it.id) it.copy(isChecked = true) else it }
                _selectAll.value = isSelectedAll()
            }
        } else {
            _records.value?.let {
                _records.value =
                    it.map { if (record.id == it.id) it.copy(isChecked = false) else it }
                _selectAll.value = false
            }
        }
    }

    /**
     * The choice follows the current flag, not the rows. A null flag counts as not selected, so
     * the first call checks every visible row.
     */
    fun handleRecordSelectAllStatusChange() {
        // 之前是全选，现在就是全不选
        if (_selectAll.value == true) {
            _records.value?.let {
                _records.value = it.map { it.copy(isChecked = false) }
                _selectAll.value = false
            }
        } else {
            _records.value?.let {
                _records.value = it.map { it.copy(isChecked = true) }
                _selectAll.value = true
            }
        }
    }

    /**
     * The label's first character picks which audio the status belongs to, and the rest must parse
     * as a record id. For example, "s12" sets studentAudioPlayStatus and "t12" sets
     * teacherSoundPlayStatus on the row whose recordId is 12. Any other flag or an unparsable id
     * leaves the rows unchanged.
     */
    fun handelAudioPlayStatusChange(playStatus: PlayStatus) {
        val audioModel = playStatus.mediaFileModel
        if(audioModel !is CommentAudioModel) return
        val destination = _records.value?.map { item ->
            val flag = audioModel.uniqueLabel()[0]
            try{
                val recordId = audioModel.uniqueLabel().substring(1).toInt()
                if(recordId != -1 && recordId == item.recordId){
                    when(flag){
                        's'->{
                            return@map item.copy(studentAudioPlayStatus = playStatus.status)
                        }
                        't'->{
                            return@map item.copy(teacherSoundPlayStatus = playStatus.status)
                        }
                    }
                }
            }catch (e: Exception){
                // label without a numeric record id: keep the item unchanged
            }
            item
        }
        // When there were no rows, destination is null and null is stored.
        _records.value = destination
    }

    /**
     * Playback control is left entirely to the shared player.
     */
    fun handleAudioBubbleClickAction(audio: CommentAudioModel) {
        mediaPlayer.handle(audio)
    }

    /**
     * 自动批语
     */
    fun commentAutomatically(
        teacherId: Int,
        gradeId: Int,
        courseId: Int,
        h: Int
    ) {
        // The selection only gates the request: autoComment receives the four ids, and h is
        // accepted from 0 to 24 inclusive.
        val selectedRecords = findSelectedRecords()
        if (selectedRecords.isEmpty()) {
            // setValue dispatches at once, so active observers get the error before the status
            // drops back to IDLE.
            _commitCommentAutomaticallyStatus.value = NetworkState.error(ErrorModel("请勾选学习记录"))
            _commitCommentAutomaticallyStatus.value = NetworkState.IDLE
        } else if (teacherId <= 0 || gradeId <= 0 || courseId <= 0 || h < 0 || h > 24) {
            _commitCommentAutomaticallyStatus.value = NetworkState.error(ErrorModel("数据异常"))
            _commitCommentAutomaticallyStatus.value = NetworkState.IDLE
        } else {
            RetrofitHelper.getClient()
                .create(LearningRecordForComment::class.java)
                .autoComment(
                    teacherId = teacherId,
                    gradeId = gradeId,
                    courseId = courseId,
                    h = h
                )
                .map {
                    // Success is the body code 200, not the transport status. Any other code
                    // becomes an exception carrying the server message, so it reaches onError and
                    // onNext only ever sees true.
                    if (it.code == HttpURLConnection.HTTP_OK) {
                        return@map true
                    } else {
                        throw Exception(it.msg ?: "服务器异常，请稍后重试")
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                        _commitCommentAutomaticallyStatus.value = NetworkState.LOADING
                    }

                    override fun onNext(t: Boolean) {
                        if (t) {
                            _commitCommentAutomaticallyStatus.value = NetworkState.LOADED
                        } else {
                            _commitCommentAutomaticallyStatus.value =
                                NetworkState.error(ErrorModel("未知错误"))
                        }
                        _commitCommentAutomaticallyStatus.value = NetworkState.IDLE
                    }

                    override fun onError(e: Throwable) {
                        // A transport failure maps to the shared network error. Other errors,
                        // including the exception thrown in map, show their own message.
                        if (e is IOException) {
                            _commitCommentAutomaticallyStatus.value =
                                NetworkState.error(ErrorModel.ERROR_NETWORK)
                        } else {
                            _commitCommentAutomaticallyStatus.value =
                                NetworkState.error(ErrorModel(e.message ?: "未知错误"))
                        }
                        _commitCommentAutomaticallyStatus.value = NetworkState.IDLE
                    }

                    override fun onComplete() {
                    }
                })
        }
    }

    /**
     * Only rows in the visible list count, so rows hidden by the current filter are never
     * returned. A null list yields an empty result.
     */
    fun findSelectedRecords(): List<RecordModel> {
        val selectedRecords = mutableListOf<RecordModel>()
        _records.value?.forEach {
            if (it.isChecked) {
                selectedRecords.add(it)
            }
        }
        return selectedRecords
    }

    /**
     * True when no row is unchecked, so an empty list counts as all selected. It needs _records to
     * hold a list, and its only caller checks for that first.
     */
    private fun isSelectedAll(): Boolean {
        return _records.value!!.indexOfFirst {
            !it.isChecked
        } == -1
    }

    private fun grabLearningRecordInternal(courseId: Int) {
        RetrofitHelper.getClient()
            .create(LearningRecordForComment::class.java)
            .fetchByCourseIdAndGradeId(
                courseId = courseId
            ).flatMap(validateResponseEntity { response: RecordListResponse? ->
                val list = response?.items
                // A missing or empty list, or one where no item survives the filter, returns null.
                // onError reports a NullPointerException as ERROR_EMPTY.
                if(list == null || list.isEmpty()) return@validateResponseEntity null
                // Drops items lacking an audio URL, student id, comment id or record id; the !! on
                // those fields below relies on this.
                val filter = list.filter {
                    it != null && !it.audioUrl.isNullOrBlank() && it.studentId != null && it.classCourseCommendId != null && it.recordId != null
                }
                if (filter.isEmpty()) return@validateResponseEntity null
                return@validateResponseEntity filter.map {
                    RecordModel(
                        isChecked = false,
                        audioUrl = it!!.audioUrl!!,
                        avatar = it.avatar,
                        classCourseCommendId = it.classCourseCommendId!!,
                        doTitle = it.doTitle,
                        id = it.id!!,
                        recordDate = it.recordDate,
                        recordId = it.recordId!!,
                        score = it.score,
                        studentId = it.studentId!!,
                        studentName = it.studentName,
                        teacherRecordDate = it.teacherRecordDate,
                        teacherScore = it.teacherScore,
                        teacherSound = it.teacherSound,
                    )
                }
            })
            .doOnNext {
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<RecordModel>?> {
                override fun onSubscribe(d: Disposable) {
                    _grabStudentStatus.value = NetworkState.LOADING
                }

                // allRecords must be set before filter and sort, because both rebuild _records
                // from it. The chart is drawn from the full list, so later filtering does not
                // change it. The plain assignment is replaced at once, first by the ALL filter and
                // then by the ascending sort.
                override fun onNext(t: List<RecordModel>) {
                    _grabStudentStatus.value = NetworkState.LOADED
                    allRecords = t
                    // 绘制饼图
                    getPieChartData(t)
                    _records.value = t
                    filter(Filter.ALL)
                    sort(Sort.Asc)
                }

                // A failed fetch leaves allRecords and the rows already shown in place.
                override fun onError(e: Throwable) {
                    when (e) {
                        is NullPointerException -> {
                            _grabStudentStatus.value = NetworkState.error(ErrorModel.ERROR_EMPTY)
                        }
                        is IOException -> {
                            _grabStudentStatus.value = NetworkState.error(ErrorModel.ERROR_NETWORK)
                        }
                        else -> {
                            _grabStudentStatus.value =
                                NetworkState.error(ErrorModel(e.message ?: "未知错误"))
                        }
                    }
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Puts each record into one of five 20-point buckets by score, counting a null score as 0.
     * Lower bounds are inclusive: 20 goes to "20~40", 79 to "60~80", and 80 or more goes to
     * "80~100". Buckets with no records still produce an entry with a count of 0.
     */
    fun getPieChartData(records: List<RecordModel>) {
        if (records.isNotEmpty()) {
            val dstPieChartData = ArrayList<PieDataEntity>()
            val map = mutableMapOf("0~20" to 0, "20~40" to 0, "40~60" to 0, "60~80" to 0, "80~100" to 0)
            records.forEach {
                val score = it.score ?: 0
                val item = when {
                    score < 20 -> "0~20"
                    score < 40 -> "20~40"
                    score < 60 -> "40~60"
                    score < 80 -> "60~80"
                    else -> "80~100"
                }
                map[item] = (map[item] ?: 0) + 1
            }
            // mutableMapOf keeps insertion order, so the slices always come out in ascending range
            // order, each with a fixed colour.
            map.entries.forEach {
                val color = when (it.key) {
                    "0~20" -> Color.parseColor("#43c72f")
                    "20~40" -> Color.parseColor("#f9c022")
                    "40~60" -> Color.parseColor("#ff744d")
                    "60~80" -> Color.parseColor("#9078ed")
                    else -> Color.parseColor("#36a2f4")
                }
                dstPieChartData.add(PieDataEntity(it.key, it.value, color))
            }
            _pieChartDatas.value = dstPieChartData
        } else {
            // An empty input publishes null rather than an empty list.
            _pieChartDatas.value = null
        }
    }

    /**
     * Setting either the sort or the filter re-derives the list using both current values.
     */
    fun sort(sort: Sort) {
        this.sort.value = sort
        sortAndFiler()
    }

    fun filter(filter: Filter) {
        this.filter.value = filter
        sortAndFiler()
    }

    private fun sortAndFiler() {
        // Nothing is shown until a fetch has succeeded.
        if (allRecords == null) {
        } else {
            // sortedBy puts null scores first and sortedByDescending puts them last. With no sort
            // set, the fetched order is kept.
            var dstRecords: List<RecordModel> = when (sort.value) {
                Sort.Asc -> allRecords!!.sortedBy { it.score }
                Sort.Desc -> allRecords!!.sortedByDescending { it.score }
                else -> allRecords!!
            }
            _records.value = when (filter.value) {
                // A row counts as commented only when both teacherSound and teacherScore are
                // non-blank. The not-commented filter checks only teacherSound.
                Filter.HasBeenComment -> {
                    dstRecords.filter {
                        !it.teacherSound.isNullOrBlank() && !it.teacherScore.isNullOrBlank()
                    }
                }
                Filter.HasNotBeenComment -> {
                    dstRecords.filter { it.teacherSound.isNullOrBlank() }
                }
                else -> {
                    dstRecords
                }
            }
            // The rebuilt rows are all unchecked, so select-all is cleared to match.
            _selectAll.value = false
        }
    }

    /**
     * Reloads the last accepted course id, bypassing the duplicate check in grabLearningRecord. It
     * does nothing if no id was ever accepted.
     */
    fun retry() {
        courseId?.let {
            _selectAll.value = false
            grabLearningRecordInternal(it)
        }
    }

    fun stop(){
        mediaPlayer._stop()
    }
    fun release(){
        mediaPlayer.release()
    }

    enum class Sort {
        Asc,
        Desc
    }

    /**
     * ALL is the filter applied after each successful fetch.
     */
    enum class Filter {
        HasBeenComment,
        HasNotBeenComment,
        ALL
    }
}
