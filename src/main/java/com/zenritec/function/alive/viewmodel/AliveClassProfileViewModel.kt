/*
 * Changes a student's course launch mode on the server and reports the outcome through LiveData.
 * modifyCourseLaunchMode picks the remove or set endpoint from launchMode, runs the call on an IO
 * thread and delivers the result on the main thread. There the observer toggles isLoading and
 * posts a Result, and on success it also sends a chat command message to epalId. Each
 * subscription's Disposable goes into one CompositeDisposable, which onCleared clears so that
 * pending calls stop with the ViewModel.
 */
package com.zenritec.function.alive.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.data.network.client.RetrofitHelper
import com.zenritec.function.alive.api.ModifyCousrseLaunchModeApi
import com.zenritec.function.base.Result
import com.zenritec.function.base.SingleLiveEvent
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMMessage

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import retrofit2.HttpException

class AliveClassProfileViewModel : ViewModel() {

    private val disposables = CompositeDisposable()

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    /**
     * The payload is 0 after remove succeeds and 1 after set succeeds; on failure it is null and
     * carries a message.
     */
    private val _modifyCourseLaunchMode = SingleLiveEvent<Result<Int>>()
    val modifyCourseLaunchMode: LiveData<Result<Int>> = _modifyCourseLaunchMode

    /**
     * 修改开课方式
     * */
    fun modifyCourseLaunchMode(studentId: Int, gradeId: Int, launchMode: Int,epalId:String) {
        // A launchMode of 1 calls remove; any other value, including 0, calls set.
        if (launchMode == 1) {
            RetrofitHelper.getClient().create(ModifyCousrseLaunchModeApi::class.java)
                .remove(studentId, gradeId).map {
                    // A null or non-200 code becomes an error and goes to onError. A plain
                    // Exception is neither an IOException nor an HttpException, so its own message
                    // 修改失败 is what gets reported.
                    if (it.code == null || it.code != 200) {
                        throw Exception("修改失败")
                    }
                    0
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Int> {
                    override fun onSubscribe(d: Disposable) {
                        // Registered before the request runs, so that onCleared can cancel it.
                        disposables.add(d)
                        _isLoading.setValue(true)
                    }

                    override fun onNext(t: Int) {
                        _isLoading.setValue(false)
                        _modifyCourseLaunchMode.setValue(Result(t, true))
                        // The command carries -1 in place of a grade id, while the set branch
                        // sends the real gradeId.
                        val cmd = "lo_primary_class:-1"
                        val cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD)
                        val cmdBody = EMCmdMessageBody(cmd)
                        cmdMsg.setTo(epalId)
                        // The send time in epoch milliseconds, stored as a string attribute.
                        cmdMsg.setAttribute("sendtime", System.currentTimeMillis().toString());
                        cmdMsg.addBody(cmdBody)
                        // This runs only in onNext, after the server accepted the change, so the
                        // peer is never told about a failed change.
                        EMClient.getInstance().chatManager().sendMessage(cmdMsg);

                    }

                    override fun onError(e: Throwable) {
                        _isLoading.setValue(false)
                        // An IOException maps to a network message and an HttpException to a
                        // server message. Anything else uses its own message, or 未知错误 when it has
                        // none.
                        val msg = when (e) {
                            is IOException -> {
                                "网络连接异常"
                            }
                            is HttpException -> {
                                "服务器异常"
                            }
                            else -> {
                                e.message ?: "未知错误"
                            }
                        }
                        _modifyCourseLaunchMode.setValue(Result(null, false, msg))
                    }

                    // Nothing to do here, since the single item already cleared the loading flag
                    // in onNext.
                    override fun onComplete() {

                    }
                })
        } else {
            // Mirrors the branch above, except for the endpoint, the payload 1 and the grade id in
            // the command.
            RetrofitHelper.getClient().create(ModifyCousrseLaunchModeApi::class.java)
                .set(studentId, gradeId).map {
                    if (it.code == null || it.code != 200) {
                        throw Exception("修改失败")
                    }
                    1
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Int> {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                        _isLoading.setValue(true)
                    }

                    override fun onNext(t: Int) {
                        _isLoading.setValue(false)
                        _modifyCourseLaunchMode.setValue(Result(t,true))
                        // For example, a gradeId of 12 gives the command lo_primary_class:12.
                        val cmd = "lo_primary_class:${gradeId}"
                        val cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD)
                        val cmdBody = EMCmdMessageBody(cmd)
                        cmdMsg.setTo(epalId)
                        cmdMsg.setAttribute("sendtime", System.currentTimeMillis().toString());
                        cmdMsg.addBody(cmdBody)
                        EMClient.getInstance().chatManager().sendMessage(cmdMsg);

                    }

                    override fun onError(e: Throwable) {
                        _isLoading.setValue(false)
                        val msg = when (e) {
                            is IOException -> {
                                "网络连接异常"
                            }
                            is HttpException -> {
                                "服务器异常"
                            }
                            else -> {
                                e.message ?: "未知错误"
                            }
                        }
                        _modifyCourseLaunchMode.setValue(Result(null, false, msg))
                    }

                    override fun onComplete() {

                    }
                })
        }
    }

    override fun onCleared() {
        // Disposes every pending subscription, so no observer callback writes to LiveData after
        // the ViewModel is cleared.
        disposables.clear()
        super.onCleared()
    }
}
