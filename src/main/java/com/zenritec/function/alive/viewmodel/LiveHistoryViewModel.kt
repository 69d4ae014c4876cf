/*
 * Fetches a class's live-course history once, at construction, and exposes it with a load status
 * as LiveData. get() calls LiveHistoryApi on the io scheduler and converts each record into a
 * LiveCourseHistoryVO with a formatted time. It then reports Loading, Success or Fail on the main
 * thread.
 */
package com.zenritec.function.alive.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.data.network.client.RetrofitHelper
import com.zenritec.function.alive.api.LiveHistoryApi
import com.zenritec.function.alive.model.LiveCourseHistoryVO
import com.zenritec.function.base.LoadStatus

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import retrofit2.HttpException

class LiveHistoryViewModel constructor(private val gradeId:Int):ViewModel() {
    private val _records:MutableLiveData<List<LiveCourseHistoryVO>?> = MutableLiveData()
    val records:LiveData<List<LiveCourseHistoryVO>?> = _records
    private val loadStatus = MutableLiveData<LoadStatus>()
    /**
     * Formats in the device's default time zone; this instance is used only inside get's map step.
     */
    private val completedDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    fun loadStatus(): LiveData<LoadStatus> {
        return loadStatus
    }
    init {
        get()
    }
    fun get() {
        if (gradeId <= 0) {
            loadStatus.value = LoadStatus.Fail("数据异常")
            return
        }
        RetrofitHelper.getClient().create(LiveHistoryApi::class.java).get(id = gradeId).map {
            // Only code 200 produces a list; otherwise the server msg, or a fallback text, becomes
            // the exception message that onError shows.
            if (it.code == 200) {
                it.data?.map {
                    val courseTime: String =
                        if (it.createTime != null) try {
                            completedDateFormat.format(
                                Date(it.createTime!!)
                            )
                        } catch (e: Exception) {
                            ""
                        } else ""
                    LiveCourseHistoryVO(it.cover,it.courseName,courseTime, it.classroomId,it.classroomId,it.doSlot)
                }?: emptyList()
            } else {
                throw Exception(it.msg?:"未知错误")
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<List<LiveCourseHistoryVO>> {
            override fun onSubscribe(d: Disposable) {
                loadStatus.value = LoadStatus.Loading()
            }

            override fun onNext(t: List<LiveCourseHistoryVO>) {
                // Unlike the grade list, an empty history still reports Success rather than Empty.
                loadStatus.value = LoadStatus.Success()
                _records.value = t
            }

            override fun onError(e: Throwable) {
                val errorMessage: String = when (e) {
                    is IOException -> "网络连接异常"
                    is HttpException -> "服务器异常"
                    else -> e.message ?: "未知错误"
                }
                loadStatus.value = LoadStatus.Fail(errorMessage)
            }

            override fun onComplete() {

            }
        })
    }
}
