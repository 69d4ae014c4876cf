/*
 * Sends the join-by-class-code request as soon as the view model is built and exposes its progress
 * and outcome as LiveData. The call runs on the IO scheduler, and the response is mapped so that
 * only code 200 counts as success. Both outcomes set isLoading to false and post a Result on the
 * main thread. onCleared clears the CompositeDisposable that holds the subscription, so no
 * callback runs after the owner is gone.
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
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * 使用班级号加班
 */
class JoinClassViaClassCodeViewModel(
    studentId: Int,
    classCode: String
) : ViewModel() {
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean>
    get() = _isLoading

    private val  _result = SingleLiveEvent<Result<String>>()
    val result: LiveData<Result<String>>
    get() = _result

    private val disposables = CompositeDisposable()

    init {

        val joinClassApi by lazy {
            RetrofitHelper.getClient().create(JoinClassApi::class.java)
        }
        // doOnSubscribe runs on the thread that builds the view model, so isLoading is already
        // true when the constructor returns.
        disposables.add(joinClassApi.joinClassViaClassCode(studentId, classCode)
            .map<Any> {
                // For example, code 200 yields success, while code 500 with msg "full" reaches the
                // error branch with the message "full".
                if (it.code == 200) Any() else throw Exception(it.msg ?: "未知错误")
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
            }))
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
