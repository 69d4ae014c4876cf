/*
 * Loads a grade's courses when the ViewModel is created and keeps only entries whose doSlot is
 * 300, converted to CourseModel and sorted by doDay. It then exposes a filtered copy for the
 * screen. The visible list is recomputed whenever the full list, the keyword or the course type
 * changes. Classroom names are matched against the keyword ignoring case, and the selected type is
 * always required. Leaving search mode clears the keyword, which refreshes the visible list, and
 * load progress and errors go out through getCourseStatus.
 */
package com.zenritec.function.courseLearningLogRating.filter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.data.network.client.RetrofitHelper
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.base.SingleLiveEvent
import com.zenritec.function.teacherCourseSchedule.api.CourseScheduleDetailApi
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.Locale
import retrofit2.HttpException

class LearningLogCourseFilterViewModel(private val gradeId: Int) : ViewModel() {
    private val _records = MutableLiveData<List<CourseModel>>()
    private val _isSearch = MutableLiveData<Boolean>()
    /**
     * Starts at ALive, so every filter pass compares against a set type before the user picks one.
     */
    private val _courseType = MutableLiveData<CourseType>().apply {
        value = CourseType.ALive
    }

    /**
     * Reacts only to search-mode changes: any value other than true, false or null alike, resets
     * the keyword to empty. Entering search mode keeps the previous keyword.
     */
    private val _keyword = MediatorLiveData<String>().apply {
        addSource(_isSearch) {
            if (_isSearch.value != true) {
                value = ""
            }
        }
    }

    /**
     * All three sources run the same filter, each reading the other two inputs' current values, so
     * a change to any one refreshes the list. With keyword "math" and type Live, only Live records
     * whose uppercased classroom name contains "MATH" remain, and records with a null name drop
     * out. A blank keyword filters by type alone. The value stays null until records load.
     */
    private val _visibleRecords = MediatorLiveData<List<CourseModel>>().apply {
        addSource(_keyword) { keyword ->
            val records = _records.value
            val courseType = _courseType.value
            value = if (!keyword.isNullOrBlank()) {
                records?.filter {
                    it.classRoomName?.uppercase(Locale.getDefault())
                        ?.contains(keyword.uppercase(Locale.getDefault())) == true && it.courseType == courseType
                }
            } else {
                records?.filter {
                    it.courseType == courseType
                }
            }
        }
        addSource(_records) { records ->
            val keyword = _keyword.value
            val courseType = _courseType.value
            value = if (!keyword.isNullOrBlank()) {
                records?.filter {
                    it.classRoomName?.uppercase(Locale.getDefault())
                        ?.contains(keyword.uppercase(Locale.getDefault())) == true && it.courseType == courseType
                }
            } else {
                records?.filter {
                    it.courseType == courseType
                }
            }
        }
        addSource(_courseType) { courseType ->
            val records = _records.value
            val keyword = _keyword.value
            value = if (!keyword.isNullOrBlank()) {
                records?.filter {
                    it.classRoomName?.uppercase(Locale.getDefault())
                        ?.contains(keyword.uppercase(Locale.getDefault())) == true && it.courseType == courseType
                }
            } else {
                records?.filter {
                    it.courseType == courseType
                }
            }
        }
    }

    /**
     * Set in onSubscribe so onCleared can dispose an unfinished request.
     */
    private var courseDisposable: Disposable? = null

    private val _getCourseStatus = SingleLiveEvent<LoadStatus>()
    val getCourseStatus: LiveData<LoadStatus> = _getCourseStatus

    val isSearch: LiveData<Boolean> = _isSearch
    val keyword: LiveData<String> = _keyword
    val visibleRecords: LiveData<List<CourseModel>> = _visibleRecords

    val courseType: LiveData<CourseType> = _courseType

    init {
        getCourseList()
    }

    private fun getCourseList() {
        // A non-positive id fails at once with no network call, so no Loading status is posted.
        if (gradeId <= 0) {
            _getCourseStatus.value = LoadStatus.Fail("数据异常")
            return
        }

        val server = RetrofitHelper.getClient().create(CourseScheduleDetailApi::class.java)
        // One page of up to 10000 entries fetches the whole list at once, and all filtering
        // afterwards is local.
        server.grabCourses(classGradesId = gradeId, pageSize = 10000, page = 1)
            .map { res ->
                if (res.code != 200) throw Exception(res.msg ?: "服务器异常")
                // A non-200 code throws inside map, so it reaches onError with the server message
                // or the fallback text. Missing data or list yields an empty list.
                res.data?.list?.filter {
                    it.doSlot == 300
                }?.map { course ->
                    CourseModel(
                        course.id,
                        course.classRoomId,
                        course.doTitle,
                        course.cover,
                        course.doDay,
                        course.doTitle,
                        course.summary,
                        when (course.lessonType) {
                            // Only lessonType 2 becomes Live; every other value becomes ALive.
                            2 -> CourseType.Live
                            else -> CourseType.ALive
                        }
                    )
                }?.sortedByDescending {
                    it.doDay
                } ?: emptyList()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<CourseModel>> {
                override fun onSubscribe(d: Disposable) {
                    // Runs on subscription, so Loading is posted before any result or error.
                    courseDisposable = d
                    _getCourseStatus.value = LoadStatus.Loading()
                }

                // Success is posted before the records, which then trigger the visible-list
                // refresh.
                override fun onNext(t: List<CourseModel>) {
                    _getCourseStatus.value = LoadStatus.Success()
                    _records.value = t
                }

                override fun onError(e: Throwable) {
                    // I/O failures and HTTP errors get fixed texts; anything else, including the
                    // non-200 exception from map, keeps its own message.
                    val cause = when (e) {
                        is IOException -> "网络连接异常"
                        is HttpException -> "服务器异常"
                        else -> e.message ?: "未知错误"
                    }
                    _getCourseStatus.value = LoadStatus.Fail(cause)
                }

                override fun onComplete() {

                }
            })
    }

    /**
     * 说明：
     * 1. 只有 [_isSearch].value == true 才会触发
     * 并且 [_isSearch].LiveData 值发生了变化，否则不响应
     */
    fun attemptToCancelSearchMode() {
        if (_isSearch.value == true) {
            _isSearch.value = false
        }
    }

    fun attemptToEnableSearchMode() {
        _isSearch.value = true
    }

    fun search(keyword: String) {
        val oldKeyword = _keyword.value
        // Blank or unchanged keywords are ignored, so this cannot clear the keyword; only leaving
        // search mode does.
        if (keyword.isNotBlank() && keyword != oldKeyword) {
            _keyword.value = keyword
        }
    }

    fun setCourseTypeFilter(courseType: CourseType) {
        _courseType.value = courseType
    }

    fun switchCourseTypeFilter() {
        val value = _courseType.value
        _courseType.value =
            if (value == CourseType.Live) CourseType.ALive
            else CourseType.Live
    }

    override fun onCleared() {
        courseDisposable?.dispose()
        super.onCleared()
    }
}
