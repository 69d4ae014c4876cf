/*
 * Drives sign-up in three steps: request an SMS captcha for a mobile number, verify the typed
 * captcha, then register with a password. Each step publishes its progress through its own
 * NetworkState LiveData, set to LOADING on subscribe and then to LOADED or an error. Successful
 * steps store the mobile, nickname and captcha that signUp later submits, so the steps must run in
 * that order. A successful captcha request also starts a 60-second countdown, whose ticks go to
 * countDownStatus. The unsubsribe methods set ABORT so that late captcha results are dropped, and
 * onCleared stops the countdown.
 */
package com.zenritec.function.registerN.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import base.fragment.Error
import base.fragment.NetworkState

import com.data.network.api.register.CaptchaApi
import com.data.network.api.register.RegisterFDApi
import com.data.network.client.RetrofitHelper
import com.data.network.model.CaptchaModel
import com.data.network.model.RegisterFDResultModel
import com.zenritec.chatui.pay.wxpay.MD5

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.util.concurrent.TimeUnit

class SignUpUserIdentityViewModel : ViewModel() {

    fun getCaptchaStatus(): LiveData<NetworkState> = _getCaptchaStatus

    fun verifyCaptchaStatus(): LiveData<NetworkState> = _verifyCaptchaStatus

    fun countDownStatus(): LiveData<CountDownStatus> = _countDownStatus

    /**
     * Starts as not counting with tik 0, so observers get a value before any countdown runs.
     */
    private val _countDownStatus = MutableLiveData<CountDownStatus>().apply {
        value = CountDownStatus(false, 0)
    }

    private val _getCaptchaStatus = MutableLiveData<NetworkState>()

    private val _verifyCaptchaStatus = MutableLiveData<NetworkState>()

    /**
     * Set only after the server accepts the captcha request, and verifyInputtedCaptcha refuses to
     * run while it is null or blank.
     */
    private var validatedMobileNum: String? = null //已校验过的手机号需要存储起来
    private var validatedUserNickName: String? = null //同上
    private var validatedCaptcha: String? = null //验证通过的验证码，注册时一并提交

    private val _signUpStatus = MutableLiveData<NetworkState>()

    fun signUpStatus(): LiveData<NetworkState> = _signUpStatus

    /**
     * 注册成功后新用户的id
     */
    var registeredMemberId: Int = -1
        /**
         * Stays -1 until a sign-up response carries code 200 and a non-null memberId.
         */
        private set

    /**
     * Only mobile is sent to the server, and nickName is just remembered; both are stored only on
     * a 200 response.
     */
    fun getCaptcha(mobile: String, nickName: String) {
        RetrofitHelper.getClient().create(CaptchaApi::class.java).get(mobile)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CaptchaModel> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    _getCaptchaStatus.value = NetworkState.LOADING
                }

                override fun onNext(captchaModel: CaptchaModel) {
                    // A response arriving after unsubsribeGetCaptchaEvent has set ABORT is
                    // ignored.
                    if (_getCaptchaStatus.value == NetworkState.ABORT) {
                        return
                    }
                    // A null code or any code other than 200 counts as failure and shows the
                    // server's msg.
                    if (captchaModel.code == null || captchaModel.code != 200) {
                        _getCaptchaStatus.value =
                            NetworkState.error(Error(captchaModel.msg))
                    } else {
                        validatedMobileNum = mobile
                        validatedUserNickName = nickName
                        _getCaptchaStatus.value = NetworkState.LOADED
                        // Each success restarts the countdown, because countDown disposes any
                        // timer still running.
                        countDown()
                    }
                }

                override fun onError(e: Throwable) {
                    // An IOException is reported as a network error, and any other error shows its
                    // own message or a fallback.
                    if (e is IOException) {
                        _getCaptchaStatus.value =
                            NetworkState.error(Error.ERROR_NETWORK)
                    } else {
                        _getCaptchaStatus.value = NetworkState.error(
                            Error(e.message ?: "未知错误")
                        )
                    }
                }
            })
    }

    /**
     * 输完验证码后的请求
     */
    fun verifyInputtedCaptcha(captcha: String) {
        // Setting the error and then IDLE straight away lets active observers see the error once,
        // and leaves the state reset for the next attempt.
        if (validatedMobileNum == null || validatedMobileNum!!.isBlank()) {
            _verifyCaptchaStatus.value = NetworkState.error(Error("请输入手机号码"))
            _verifyCaptchaStatus.value = NetworkState.IDLE
            return
        }
        // Verifies against the stored mobile rather than a freshly typed one, so the number must
        // have passed getCaptcha first.
        RetrofitHelper.getClient().create(CaptchaApi::class.java)
            //验证码用于注册时，type值为2
            .verify(captcha, 2, validatedMobileNum!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CaptchaModel> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    _verifyCaptchaStatus.value = NetworkState.LOADING
                }

                override fun onNext(t: CaptchaModel) {
                    if (_verifyCaptchaStatus.value == NetworkState.ABORT) {
                        return
                    }
                    // A missing code and a non-200 code both report the same captcha error.
                    if (t.code == null) {
                        _verifyCaptchaStatus.value =
                            NetworkState.error(Error("验证码错误"))
                        return
                    }
                    if (t.code != 200) {
                        _verifyCaptchaStatus.value =
                            NetworkState.error(Error("验证码错误"))
                    } else {
                        // Kept so signUp can submit it; a later failed verification does not clear
                        // it.
                        validatedCaptcha = captcha
                        _verifyCaptchaStatus.value = NetworkState.LOADED
                    }
                }

                override fun onError(e: Throwable) {
                    // Unlike getCaptcha, errors here are also dropped once ABORT is set.
                    if (_verifyCaptchaStatus.value == NetworkState.ABORT) {
                        return
                    }
                    if (e is IOException) {
                        _verifyCaptchaStatus.value =
                            NetworkState.error(Error.ERROR_NETWORK)
                    } else {
                        _verifyCaptchaStatus.value = NetworkState.error(
                            Error(e.message ?: "未知错误")
                        )
                    }
                }

            })
    }

    /**
     * Ticks once a second starting at once, e.g. the first emission 0 maps to 59, giving
     * CountDownStatus(true, 59), and the sixtieth emission maps to 0, which resets to not
     * counting.
     */
    private fun countDown() {
        Observable
            .interval(0, 1, TimeUnit.SECONDS)
            .take(60)//获取0到59的数字
            .map { 59 - it }//改写为59到0
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                    // Stops any earlier timer so two countdowns never write to the same LiveData.
                    countDownDisposable?.dispose()
                    countDownDisposable = d
                }

                override fun onNext(t: Long) {
                    // t runs 59 down to 1 while counting, and 0 marks the end.
                    _countDownStatus.value =
                        if (t > 0) CountDownStatus(true, t.toInt())
                        else CountDownStatus()
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    /**
     * 用验证过的手机号、昵称和验证码注册
     */
    fun signUp(password: String) {
        // Sends the stored values, with an empty string for any that are still null, and the
        // password as the uppercased result of MD5.getMessageDigest.
        RetrofitHelper.getClient().create(RegisterFDApi::class.java)
            .register(validatedMobileNum ?: "", MD5.getMessageDigest(password.toByteArray()).uppercase(),
                validatedCaptcha ?: "", validatedUserNickName ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<RegisterFDResultModel> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                    _signUpStatus.value = NetworkState.LOADING
                }

                override fun onNext(t: RegisterFDResultModel) {
                    val memberId = t.data?.memberId
                    // Success needs both code 200 and a memberId; otherwise the server msg or a
                    // fallback text is shown.
                    if (t.code == 200 && memberId != null) {
                        registeredMemberId = memberId
                        _signUpStatus.value = NetworkState.LOADED
                    } else {
                        _signUpStatus.value = NetworkState.error(Error(t.msg ?: "暂不能注册，请稍后重试"))
                    }
                }

                override fun onError(e: Throwable) {
                    _signUpStatus.value = if (e is IOException) NetworkState.error(Error.ERROR_NETWORK)
                    else NetworkState.error(Error(e.message ?: "未知错误"))
                }
            })
    }

    /**
     * Only marks the status ABORT, which makes onNext and onError ignore their result; the request
     * itself keeps running.
     */
    fun unsubsribeVerifyCaptchaEvent() {
        _verifyCaptchaStatus.value = NetworkState.ABORT
    }

    /**
     * Only onNext in getCaptcha checks this flag, so errors still update the status.
     */
    fun unsubsribeGetCaptchaEvent() {
        _getCaptchaStatus.value = NetworkState.ABORT
    }

    /**
     * Held so a new countdown or onCleared can stop the current timer.
     */
    private var countDownDisposable: Disposable? = null

    override fun onCleared() {
        countDownDisposable?.dispose()
        super.onCleared()
    }

}
