/*
 * Sends the join-by-class-id request as soon as the view model is built and exposes its progress
 * and outcome as LiveData. The call runs on the IO scheduler, and the response is read as a map
 * whose numeric success field decides the outcome. Both outcomes set isLoading to false and post a
 * Result on the main thread, where an activity can observe it.
 */
package com.zenritec.function.joinClass

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.data.network.client.RetrofitHelper
import com.zenritec.function.base.Result
import com.zenritec.function.base.SingleLiveEvent
import com.zenritec.function.joinClass.api.JoinClassApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 使用班级id加班
 */
class JoinClassViaClassIdViewModel(
    studentId: Int,
    classId: Int
) : ViewModel() {
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean>
    get() = _isLoading

    private val  _result = SingleLiveEvent<Result<String>>()
    val result: LiveData<Result<String>>
    get() = _result

    init {

        val joinClassApi by lazy {
            RetrofitHelper.getClient().create(JoinClassApi::class.java)
        }
        // doOnSubscribe runs on the thread that builds the view model, so isLoading is already
        // true when the constructor returns.
        joinClassApi.joinClassViaClassId(studentId, classId)
            .map<Any> {
                // Only success 1 is success. Anything else is thrown with the server's data and
                // reaches onError.
                val answer = it as Map<*, *>
                // For example, success 1 or 1.0 passes, and success 0 with data "full" fails with
                // the message "full"; a string "1" is not a Number, so it also fails.
                if ((answer["success"] as? Number)?.toInt() == 1) Any() else throw Exception(answer["data"] as? String ?: "未知错误")
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { _isLoading.value = true }
            .subscribe({
                _isLoading.value = false
                _result.value = Result(success = true)
            }, {
                _isLoading.value = false
                _result.value = Result(success = false, msg = it.message ?: "未知错误")
            })
    }
}
