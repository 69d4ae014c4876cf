/*
 * Holds the selected class-detail tab, which starts at Profile, and carries out quitting a class.
 * quitClass calls QuitClassApi and sets isLoading to true when it subscribes and back to false
 * when it gets a result or an error. The result is posted to quitClassResult. On success it also
 * sends a command message to epalId through the chat client's chat manager, naming the grade that
 * was left.
 */
package com.zenritec.function.alive.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.data.network.client.RetrofitHelper
import com.zenritec.function.alive.api.QuitClassApi
import com.zenritec.function.base.Result
import com.zenritec.function.base.SingleLiveEvent
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMMessage

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import retrofit2.HttpException

class GradeDetailViewModel : ViewModel() {

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading
    /**
     * The value is set inside apply so that observers get Profile before any call to setTab.
     */
    private val _tab = MutableLiveData<ClassDetailTab>().apply {
        value = ClassDetailTab.Profile
    }
    val tab: LiveData<ClassDetailTab> = _tab

    private val _quitClassResult = SingleLiveEvent<Result<Boolean>>()
    val quitClassResult: LiveData<Result<Boolean>> = _quitClassResult

    /**
     * Must be called on the main thread, because onSubscribe sets LiveData values synchronously.
     */
    fun quitClass(studentId: Int, gradeId: Int, epalId: String) {
        RetrofitHelper.getClient().create(QuitClassApi::class.java)
            .quit(gradesId = gradeId, studentId = studentId)
            .map {
                // Any success value other than 1 becomes an exception with a fixed message, so it
                // reaches onError rather than onNext.
                if (it.success == 1) {
                    true
                } else {
                    throw Exception("修改失败")
                }
            }
            .subscribeOn(Schedulers.io())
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
                        _quitClassResult.value = Result(success = true)

                        // 发送环信消息
                        val msg =
                            "quit_lo_classgrade" + ":" + "{\"classGradeId\":${gradeId}}"
                        val message = EMMessage.createSendMessage(EMMessage.Type.CMD)
                        val cmdBody =
                            EMCmdMessageBody(msg)
                        // The command message is sent only after the success result has been
                        // posted, so a failure to send it does not change that result.
                        message.to = epalId
                        // The send time is the current epoch milliseconds stored as a string.
                        message.setAttribute("sendtime", System.currentTimeMillis().toString())
                        message.addBody(cmdBody)
                        EMClient.getInstance().chatManager().sendMessage(message)
                    } else {
                        _quitClassResult.value = Result(success = false, msg = "修改失败")
                    }
                }

                override fun onError(e: Throwable) {
                    _isLoading.value = false
                    // This uses the same error-to-message mapping as the rating view model.
                    val msg = if (e is IOException) {
                        "网络连接异常"
                    } else if (e is HttpException) {
                        "服务器异常"
                    } else {
                        e.message ?: "未知错误"
                    }
                    _quitClassResult.value = Result(success = false, msg = msg)
                }
            })
    }

    /**
     * This sets the value directly, so it must also be called on the main thread.
     */
    fun setTab(tab: ClassDetailTab) {
        _tab.value = tab
    }

}
