/*
 * Loads a student's class list over the network and lets the UI join or quit a class, publishing
 * everything through LiveData. Construction starts getGradeList, which maps each response entity
 * to a GradeTitle and moves loadStatus through Loading and then Success, Empty or Fail. quitClass
 * and joinClass each send one request, patch the matching entry's gradeStatus in the cached list,
 * emit a Result, and then send a chat command to the given epalId. Network work runs on the io
 * scheduler and observer callbacks run on the main thread.
 */
package com.zenritec.function.alive.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.data.network.client.RetrofitHelper
import com.zenritec.chatui.utils.im.CommandSenderHelper
import com.zenritec.chatui.utils.im.joinClassCommand
import com.zenritec.chatui.utils.im.quitClassCommand
import com.zenritec.function.alive.api.GradeApi
import com.zenritec.function.alive.api.QuitClassApi
import com.zenritec.function.alive.model.GradeTitle
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.base.Result
import com.zenritec.function.base.SingleLiveEvent

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import retrofit2.HttpException

class ClassListViewModel(private val studentId: Int) : ViewModel() {
    private val loadStatus = MutableLiveData<LoadStatus>()
    private val _gradeListLLiveData = MutableLiveData<List<GradeTitle>>()
    val gradeListLLiveData: LiveData<List<GradeTitle>> = _gradeListLLiveData
    private val _isLoading = MutableLiveData<Boolean>()
    /**
     * Shared by quitClass and joinClass, so an observer cannot tell from the Result alone which
     * action produced it.
     */
    private val _modifyClassStatusResult = SingleLiveEvent<Result<Boolean>>()
    val modifyClassStatusResult: LiveData<Result<Boolean>> = _modifyClassStatusResult

    init {
        // Loading starts as soon as the ViewModel is built, and LiveData keeps the latest status
        // and list for observers that attach later.
        getGradeList()
    }

    fun loadStatus(): LiveData<LoadStatus> {
        return loadStatus
    }

    fun getGradeList() {
        // A non-positive id fails at once without a request, so loadStatus never passes through
        // Loading in this case.
        if (studentId <= 0) {
            loadStatus.value = LoadStatus.Fail("数据异常")
            return
        }
        RetrofitHelper.getClient()
            .create(GradeApi::class.java)
            .gradeList(studentId)
            .map { response ->
                if (response.success != 1)
                    // Any success value other than 1 throws here, so it reaches onError's else
                    // branch and this message becomes the Fail text.
                    throw Exception("服务器异常")
                val items = response.data?.items
                // Null data, null items or an empty items list all give an empty list, which
                // onNext reports as Empty rather than Fail.
                if (items.isNullOrEmpty()) {
                    emptyList()
                } else {
                    items.map { entity ->
                        GradeTitle(
                            gradeId = entity.classGradesId,
                            gradeName = entity.classGradesName,
                            gradeStatus = entity.gradesStatus,
                            summary = entity.summary,
                            cover = entity.cover
                        )
                    }
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<GradeTitle>> {
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {
                    // Set before any result arrives, so the UI always sees Loading before Success,
                    // Empty or Fail.
                    loadStatus.value = LoadStatus.Loading()
                }

                override fun onNext(t: List<GradeTitle>) {
                    // Status is set before the list, so loadStatus observers run before the list
                    // observers see the new data.
                    if(t.isEmpty()){
                        loadStatus.value = LoadStatus.Empty()
                    }else {
                        loadStatus.value = LoadStatus.Success()
                    }
                    _gradeListLLiveData.value = t
                }

                override fun onError(e: Throwable) {
                    var msg: String
                    // IOException covers connection failures and HttpException covers non-2xx
                    // responses from Retrofit; anything else, including the exception thrown in
                    // map, shows its own message or a fallback.
                    msg = when (e) {
                        is IOException -> "网络连接异常"
                        is HttpException -> "服务器异常"
                        else -> e.message ?: "未知错误"
                    }
                    loadStatus.value = LoadStatus.Fail(msg)
                }
            })

    }

    /**
     * Uses the studentId parameter, not the constructor property, so it can act for a different
     * student than the one whose list is shown.
     */
    fun quitClass(studentId: Int, gradeId: Int,epalId : String) {
        RetrofitHelper.getClient()
            .create(QuitClassApi::class.java)
            .quit(studentId, gradeId)
            .map { responseBody ->
                if (responseBody.success == 1) {
                    true
                } else {
                    // Only success 1 maps to true; anything else fails the stream and is reported
                    // through onError.
                    throw Exception("操作失败")
                }
            }.doOnNext {
                if (it) {
                    // doOnNext sits before observeOn, so it runs on the io thread and needs
                    // postValue. For example, with list [A(id 3), B(id 5)] and gradeId 5, B is
                    // replaced by a copy with gradeStatus -1 and A is kept; if the list was never
                    // loaded, null is posted.
                    _gradeListLLiveData.postValue(_gradeListLLiveData.value?.map { gradeTitle ->
                        if (gradeTitle.gradeId != null && gradeTitle.gradeId == gradeId) {
                            GradeTitle(
                                gradeId = gradeId,
                                gradeName = gradeTitle.gradeName,
                                gradeStatus = -1,
                                cover = gradeTitle.cover,
                                summary = gradeTitle.summary
                            )
                        } else {
                            gradeTitle
                        }
                    })
                }
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Boolean> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    // Set true at subscribe and reset to false in both onNext and onError.
                    _isLoading.value = true
                }

                override fun onNext(result: Boolean) {
                    _isLoading.value = false
                    if (result) {
                        _modifyClassStatusResult.value = Result(success = true)
                        // The Result is emitted first; the command is then sent on a new thread,
                        // away from the main thread where onNext runs, and its outcome is not
                        // reported.
                        Thread{
                            CommandSenderHelper.send(quitClassCommand(gradeId),epalId)
                        }.start()

                    } else {
                        _modifyClassStatusResult.value = Result(success = false, msg = "操作失败")
                    }
                }

                override fun onError(e: Throwable) {
                    _isLoading.value = false
                    val msg: String = when (e) {
                        is IOException -> "网络连接异常"
                        is HttpException -> "服务器异常"
                        else -> e.message ?: "未知错误"
                    }
                    _modifyClassStatusResult.value = Result(success = false, msg = msg)
                }
            })
    }

    /**
     * Same flow as quitClass, but it calls quit with a third argument of 1, sets the matched
     * entry's gradeStatus to 1 and sends joinClassCommand.
     */
    fun joinClass(studentId: Int, gradeId: Int,epalId : String) {
        RetrofitHelper.getClient()
            .create(QuitClassApi::class.java)
            .quit(studentId, gradeId, 1)
            .map { responseBody ->
                if (responseBody.success == 1) {
                    true
                } else {
                    throw Exception("操作失败")
                }
            }.doOnNext {
                if (it) {
                    _gradeListLLiveData.postValue(_gradeListLLiveData.value?.map { gradeTitle ->
                        if (gradeTitle.gradeId != null && gradeTitle.gradeId == gradeId) {
                            GradeTitle(
                                gradeId = gradeId,
                                gradeName = gradeTitle.gradeName,
                                gradeStatus = 1,
                                cover = gradeTitle.cover,
                                summary = gradeTitle.summary
                            )
                        } else {
                            gradeTitle
                        }
                    })
                }
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Boolean> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    _isLoading.value = true
                }

                override fun onNext(t: Boolean) {
                    _isLoading.value = false
                    if (t) {
                        _modifyClassStatusResult.value = Result(success = true)
                        Thread{
                            CommandSenderHelper.send(joinClassCommand(gradeId),epalId)
                        }.start()

                    } else {
                        _modifyClassStatusResult.value = Result(success = false, msg = "操作失败")
                    }
                }

                override fun onError(e: Throwable) {
                    _isLoading.value = false
                    val msg: String = when (e) {
                        is IOException -> "网络连接异常"
                        is HttpException -> "服务器异常"
                        else -> e.message ?: "未知错误"
                    }
                    _modifyClassStatusResult.value = Result(success = false, msg = msg)
                }
            })
    }
}
