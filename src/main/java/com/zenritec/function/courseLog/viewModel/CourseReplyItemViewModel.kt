package com.zenritec.function.courseLog.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.data.network.client.RetrofitHelper
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.courseLog.api.ReplyReocordApi
import com.zenritec.function.courseLog.vo.ReplyRecordVO
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 某学生某课程的反馈记录列表：每条为一次上课的 time_group（"前缀_毫秒"），按时间倒序
 */
class CourseReplyItemViewModel(private val studentId: Int, private val courseId: Int, private val courseName: String) : ViewModel() {
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE)

    private val loadStatus = MutableLiveData<LoadStatus>()
    fun loadStatus(): LiveData<LoadStatus> = loadStatus

    private val records = MutableLiveData<List<ReplyRecordVO>>()
    fun records(): LiveData<List<ReplyRecordVO>> = records

    private var disposable: Disposable? = null

    init {
        get()
    }

    fun get() {
        RetrofitHelper.getClient().create(ReplyReocordApi::class.java)
            .get(studentId, courseId)
            .map {
                if (it.code != 200) throw Exception(it.msg ?: "未知错误")
                (it.data?.time_group ?: emptyList())
                    .filter { group -> group.contains("_") }
                    .sortedByDescending { group -> group.substring(group.indexOf("_") + 1) }
                    .map { group ->
                        val date = try {
                            simpleDateFormat.format(Date(group.substring(group.indexOf("_") + 1).toLong()))
                        } catch (ex: Exception) {
                            ""
                        }
                        ReplyRecordVO(date, group, courseName)
                    }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<ReplyRecordVO>> {
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    loadStatus.value = LoadStatus.Loading()
                }

                override fun onNext(t: List<ReplyRecordVO>) {
                    loadStatus.value = if (t.isEmpty()) LoadStatus.Empty() else LoadStatus.Success()
                    records.value = t
                }

                override fun onError(e: Throwable) {
                    loadStatus.value = LoadStatus.Fail(
                        when (e) {
                            is IOException -> "网络连接异常"
                            is HttpException -> "服务器异常"
                            else -> e.message ?: "未知错误"
                        }
                    )
                }

                override fun onComplete() {
                }
            })
    }

    override fun onCleared() {
        disposable?.dispose()
        super.onCleared()
    }
}
