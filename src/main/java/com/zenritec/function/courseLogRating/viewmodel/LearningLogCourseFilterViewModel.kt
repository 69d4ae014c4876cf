/*
 * Loads the courses for one grade when the ViewModel is created and exposes them filtered by a
 * case-insensitive match on classRoomName. _records holds the fetched list and _keyword follows
 * search mode. _visibleRecords recomputes from both whenever either changes. Load progress goes
 * out through getCourseStatus as Loading, then Success or Fail.
 */
package com.zenritec.function.courseLogRating.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.data.network.client.RetrofitHelper
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.base.SingleLiveEvent
import com.zenritec.function.courseLogRating.api.CourseHavingLearningLog
import com.zenritec.function.courseLogRating.vo.CourseModel
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.io.IOException

class LearningLogCourseFilterViewModel(private val gradeId: Int) : ViewModel() {
    private val _records: MutableLiveData<List<CourseModel>> = MutableLiveData()
    private val _isSearch = MutableLiveData<Boolean>()
    val isSearch: LiveData<Boolean>
        get() = _isSearch
    private val _keyword = MediatorLiveData<String>().apply {
        addSource(_isSearch) {
            // This fires only once _isSearch has a value. Turning search off writes "", which
            // leaves visibleRecords unfiltered; turning it on keeps the current keyword.
            if (_isSearch.value != true) {
                value = ""
            }
        }
    }

    val keyword: LiveData<String>
        get() = _keyword

    //按关键字过滤课程（忽略大小写）
    private val _visibleRecords = MediatorLiveData<List<CourseModel>>().apply {
        addSource(_keyword) {
            // Records not yet loaded give null here, so the visible list stays null until the
            // fetch succeeds.
            val temp = _records.value?.run {
                if (it.isNullOrBlank()) {
                    this
                } else {
                    filter { course ->
                        course.classRoomName?.toUpperCase()?.contains(it.toUpperCase()) == true
                    }
                }
            }
            value = temp
        }

        addSource(_records) {
            // A null keyword (never searched) counts as blank and keeps every record.
            val key = keyword.value
            val temp = it?.run {
                if (key.isNullOrBlank()) {
                    this
                } else {
                    filter {
                        it.classRoomName?.toUpperCase()?.contains(key.toUpperCase()) == true
                    }
                }
            }
            value = temp
        }
    }

    val visibleRecords: LiveData<List<CourseModel>>
        get() = _visibleRecords


    private val _getCourseStatus = SingleLiveEvent<LoadStatus>()
    val getCourseStatus: LiveData<LoadStatus>
        get() = _getCourseStatus

    private var disposable: Disposable? = null

    init {
        getCourseList()
    }

    override fun onCleared() {
        disposable?.dispose()
        super.onCleared()
    }

    private fun getCourseList() {
        // This runs from init, so a non-positive grade id posts Fail during construction without
        // any network call.
        if (gradeId <= 0) {
            _getCourseStatus.value = LoadStatus.Fail("数据异常")
            return
        }
        RetrofitHelper.getClient().create(CourseHavingLearningLog::class.java).get(gradeId)
            .map {
                // A success code other than 1 throws here, and RxJava routes that to onError,
                // where it falls into the else branch and reports its message. Missing items
                // become an empty list.
                if (it.success == 1) {
                    it.data.items?.map { item->
                        CourseModel(item.classCourseId,item.classRoomId,item.classRoomName,item.cover,item.doDay,item.doTitle,item.summary)
                    } ?: emptyList()
                } else {
                    throw Exception("服务器异常")
                }
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<CourseModel>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    // onSubscribe runs on the subscribing thread, so Loading is set before the
                    // request starts on the io scheduler. The Disposable is kept so onCleared can
                    // cancel it.
                    disposable = d
                    _getCourseStatus.value = LoadStatus.Loading()
                }

                override fun onNext(records: List<CourseModel>) {
                    // Status is set before the records, so status observers see Success ahead of
                    // the list update.
                    _getCourseStatus.value=LoadStatus.Success()
                    _records.value=records
                }

                override fun onError(e: Throwable) {
                    val msg = when (e) {
                        is IOException -> "网络连接异常"
                        is HttpException -> "服务器异常"
                        else -> e.message ?: "未知错误"
                    }
                    _getCourseStatus.value = LoadStatus.Fail(msg)
                }
            })
    }

    fun attemptToCancelSearchMode() {
        if (_isSearch.value == true) {
            _isSearch.value = false
        }
    }

    fun attemptToEnableSearchMode() {
        _isSearch.value = true
    }

    fun search(keyword: String) {
        val oldKey = _keyword.value
        // Blank or unchanged keywords are ignored, so search cannot clear the filter; only
        // attemptToCancelSearchMode resets it.
        if (keyword.isNotBlank() && keyword != oldKey) {
            _keyword.value = keyword
        }
    }

}
