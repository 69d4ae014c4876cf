/*
 * Loads, deletes and clears the homework records of one student in one classroom through
 * HomeworkRecordApi, and publishes the outcomes as LiveData for a screen to observe. Each request
 * is built with RxJava, runs on the io scheduler and is delivered on the main thread, where the
 * observer callbacks set the load status, the record list, the busy flag and the delete and clear
 * results. get runs once at construction. After that, delete and clear edit the cached list
 * directly instead of reloading it, and they move the status to Empty when no records remain.
 */
package com.zenritec.function.main.homework

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.data.network.client.RetrofitHelper
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.base.Result
import com.zenritec.function.base.ResultModel
import com.zenritec.function.base.SingleLiveEvent
import com.zenritec.function.main.homework.api.HomeworkRecordApi
import com.zenritec.function.main.homework.model.HomeworkRecordModel

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import retrofit2.HttpException

class HomeworkRecordViewModel(private val studentId: Int, private val classRoomId: Int) : ViewModel() {
    private val _loadHomeworkRecordStaus = MutableLiveData<LoadStatus>()
    val loadHomeworkRecordStaus: LiveData<LoadStatus> = _loadHomeworkRecordStaus
    /**
     * Used to turn each entity's createTime into display text at minute precision, so any seconds
     * are dropped.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
    private val _homeworkRecords = MutableLiveData<List<HomeworkRecordModel>>()
    val homeworkRecords: LiveData<List<HomeworkRecordModel>> = _homeworkRecords
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading
    /**
     * Each delete call posts here from onNext or onError, so every request produces exactly one
     * result.
     */
    private val _deleteRecordResult = SingleLiveEvent<Result<Any>>()
    val deleteRecordResult: LiveData<Result<Any>> = _deleteRecordResult
    private val _clearRecordResult = SingleLiveEvent<Result<Any>>()
    val clearRecordResult: LiveData<Result<Any>> = _clearRecordResult
    /**
     * Recomputed on every load status change and true only for Success, so the button is hidden
     * during Loading, Empty and Fail, including after a delete or clear empties the list.
     */
    private val _clearBtnVisible = MediatorLiveData<Boolean>().apply {
        addSource(_loadHomeworkRecordStaus) {
            value = it is LoadStatus.Success
        }
    }
    val clearBtnVisible: LiveData<Boolean> = _clearBtnVisible

    /**
     * Starts the first fetch as soon as the factory builds the ViewModel, so observers attached
     * later receive the current status.
     */
    init {
        get()
    }

    fun get() {
        // A negative studentId or classRoomId fails at once without sending a request.
        if (studentId < 0 || classRoomId < 0) {
            _loadHomeworkRecordStaus.value = LoadStatus.Fail("数据异常")
            return
        }
        // The map step runs on the io thread, because subscribeOn also applies upstream of where
        // it is placed. A non-200 code throws here, which routes to onError with the server's msg.
        RetrofitHelper.getClient().create(HomeworkRecordApi::class.java).get(studentId, classRoomId)
                .map { resultModel ->
                    if (resultModel.code != 200) {
                        throw Exception(resultModel.msg ?: "服务器异常")
                    }
                    // A null data field and an empty list both end as an empty list, which onNext
                    // reports as Empty rather than as a failure.
                    resultModel.data?.let { entities ->
                        if (entities.isNotEmpty()) {
                            // Null pics becomes an empty list and each null pic becomes an empty
                            // string, so the model never holds nulls for pictures.
                            entities.map { entity ->
                                HomeworkRecordModel(
                                        classRoomId = entity.classRoomId,
                                        createTime = try {
                                            // A null or unformattable createTime yields an empty
                                            // string for that record instead of failing the whole
                                            // list.
                                            entity.createTime?.let { simpleDateFormat.format(Date(it)) } ?: ""
                                        } catch (e: Exception) {
                                            ""
                                        },
                                        id = entity.id,
                                        studentId = entity.studentId,
                                        text = entity.text,
                                        pictures = entity.pics?.map { it.pic ?: "" }
                                                ?: emptyList())
                            }
                        } else null
                    } ?: emptyList()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<HomeworkRecordModel>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        // onSubscribe is called synchronously inside subscribe, on the caller's
                        // thread, and setValue requires the main thread, so get must be called
                        // from the main thread.
                        _loadHomeworkRecordStaus.value = LoadStatus.Loading()
                    }

                    override fun onNext(t: List<HomeworkRecordModel>) {
                        // The status is set before the list, so the clear button state is already
                        // updated when the list observers run.
                        if (t.isEmpty()) {
                            _loadHomeworkRecordStaus.value = LoadStatus.Empty()
                        } else {
                            _loadHomeworkRecordStaus.value = LoadStatus.Success()
                        }
                        _homeworkRecords.value = t
                    }

                    override fun onError(e: Throwable) {
                        // IOException covers connection failures and HttpException covers non-2xx
                        // responses. Anything else, including the exception thrown in map, is
                        // shown by its own message.
                        val msg = when (e) {
                            is IOException -> "网络连接异常"
                            is HttpException -> "服务器异常"
                            else -> e.message ?: "未知错误"
                        }
                        _loadHomeworkRecordStaus.value = LoadStatus.Fail(msg)
                    }
                })
    }

    /**
     * 删除某一次作业记录
     */
    fun delete(recordId: Int) {
        // Unlike get and clear, there is no map step here, so a non-200 reply reaches onNext as a
        // failed Result instead of going to onError.
        RetrofitHelper.getClient().create(HomeworkRecordApi::class.java).delete(recordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResultModel<Any>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        _isLoading.value = true
                    }

                    override fun onNext(t: ResultModel<Any>) {
                        _isLoading.value = false
                        // Success is judged only by code 200. A null msg falls back to a fixed
                        // text even on success.
                        _deleteRecordResult.value = Result(null, t.code == 200, t.msg ?: "未知错误")
                        if (t.code != 200) return
                        // Removes the record locally by id rather than refetching. If no list was
                        // ever loaded, the value stays null. For example, deleting id 7 from
                        // records with ids 5, 7 and 9 leaves 5 and 9.
                        _homeworkRecords.value = _homeworkRecords.value?.filter { it.id != recordId }
                        // 删除完成后如果记录列表完全清空
                        if (_homeworkRecords.value?.isEmpty() == true) {
                            // Switching to Empty also hides the clear button through the mediator.
                            _loadHomeworkRecordStaus.value = LoadStatus.Empty()
                        }
                    }

                    override fun onError(e: Throwable) {
                        _isLoading.value = false
                        val msg = when (e) {
                            is IOException -> "网络连接异常"
                            is HttpException -> "服务器异常"
                            else -> e.message ?: "未知错误"
                        }
                        _deleteRecordResult.value = Result(null, false, msg)
                    }
                })
    }

    /**
     * 删除某个学生在某个班的作业记录
     */
    fun clear() {
        // A negative studentId or classRoomId reports a failed clear without sending a request.
        if (studentId < 0 || classRoomId < 0) {
            _clearRecordResult.value = Result(null, false, "数据异常")
            return
        }
        // A non-200 code throws in map, so only a confirmed clear reaches onNext.
        RetrofitHelper.getClient().create(HomeworkRecordApi::class.java).clear(studentId, classRoomId)
                .map { resultModel ->
                    if (resultModel.code != 200) {
                        throw Exception(resultModel.msg ?: "服务器异常")
                    }
                    Any()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        _isLoading.value = true
                    }

                    override fun onNext(t: Any) {
                        _isLoading.value = false
                        // The list and status are reset locally with no reload, matching what get
                        // would report for an empty result.
                        _clearRecordResult.value = Result(null, true)
                        _homeworkRecords.value = emptyList()
                        _loadHomeworkRecordStaus.value = LoadStatus.Empty()
                    }

                    override fun onError(e: Throwable) {
                        // The busy flag is reset on failure too, so the loading indicator never
                        // stays on after an error.
                        _isLoading.value = false
                        val msg = when (e) {
                            is IOException -> "网络连接异常"
                            is HttpException -> "服务器异常"
                            else -> e.message ?: "未知错误"
                        }
                        _clearRecordResult.value = Result(null, false, msg)
                    }
                })
    }
}
