/*
 * Presenter for password recovery that turns view requests into network calls and sends the
 * results back to IPasswordRetrievedActivity. Each Retrofit request runs on the io scheduler and
 * is observed on the main thread, so every view callback runs on the UI thread. Success for these
 * requests means the response model's code equals 200. Any other code shows the server message or
 * a fallback in a tip dialog. Every request keeps its Disposable or unit in a field so that
 * aborted can cancel whatever is still running. No call order is enforced here; the view decides
 * the sequence.
 */
package com.zenritec.function.passwordretrieved.logical;

import android.text.TextUtils;

import com.data.network.api.passwordretrieved.CaptchaApi;
import com.data.network.api.passwordretrieved.PassordResetApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.CaptchaModel;
import com.data.network.model.CodeModel;
import com.domain.register.CallVerifyCodeUnit;
import com.domain.register.VerifyIdentifyCodeUnit;
import com.zenritec.chatui.pay.wxpay.MD5;
import com.zenritec.function.passwordretrieved.view.IPasswordRetrievedActivity;
import com.timer.CountDownTimerUnit;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

public class PasswordRetrievedHelper implements IPasswordRetrievedHelper{
    private IPasswordRetrievedActivity mView;
    /**
     * Each of these handles is overwritten by the next call of the same method, so aborted can
     * only dispose the latest one.
     */
    private Disposable mGetVerifyCodeDisposable;
    private Disposable mResetPwdDisposable;
    private Disposable mVerifyCodeDisposable;
    private CountDownTimerUnit mCountDownTimerUnit;
    private CallVerifyCodeUnit mCallVerifyCodeUnit;
    private VerifyIdentifyCodeUnit mVerifyIdentifyCodeUnit;

    public PasswordRetrievedHelper(IPasswordRetrievedActivity mView) {
        this.mView = mView;
    }

    @Override
    public void getVerifyCode(String mobile) {
        RetrofitHelper.getClient()
                .create(CaptchaApi.class)
                .get(mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CaptchaModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs as soon as subscribe is called, before the request goes
                        // out, so the loading indicator appears immediately.
                        mGetVerifyCodeDisposable = d;
                        mView.loading("正在发送");
                    }

                    @Override
                    public void onNext(CaptchaModel captchaModel) {
                        mView.endloading();
                        // The null check comes before the comparison with 200, so a missing code
                        // takes the failure branch. For example, code 500 with an empty msg shows
                        // the fixed fallback text instead of a blank tip.
                        if(captchaModel.getCode()!=null&&captchaModel.getCode()==200){
                            mView.showVerifyCodeDailog();
                        }else {
                            mView.tip("确定", !TextUtils.isEmpty(captchaModel.getMsg()) ? captchaModel.getMsg() : "获取验证码失败，请稍后重试",null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.endloading();
                        // IOException covers failures to reach the server and gets a generic
                        // connection message. Any other error shows its own message.
                        if(e instanceof IOException){
                            mView.tip("确定","连接服务器失败，请稍后重试",null);
                        }else {
                            mView.tip("确定", e.getMessage(),null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void getCallVerifyCode(String mobile) {
        mView.loading("正在加载中");
        // The unit is created lazily and reused on later calls.
        if(mCallVerifyCodeUnit==null){
            mCallVerifyCodeUnit = new CallVerifyCodeUnit();
        }
        mCallVerifyCodeUnit
                .set(mobile)
                .mySubscribe(new Consumer<CodeModel>() {
                    @Override
                    public void accept(CodeModel codeModel) throws Exception {
                        mView.endloading();
                        // Success is decided by whether the returned text contains a fixed phrase,
                        // not by a numeric status. Any other text shows a retry tip.
                        if(codeModel.data.code.contains("验证码已发送")){
                            mView.tip("确定","验证码以电话的形式通知，请注意接听",null);
                        }else {
                            mView.tip("确定","获取异常，请重试",null);
                        }
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.endloading();
                        mView.showRequestFail(throwable);
                    }
                });
    }


    @Override
    public void modifyPassword(final String mobile,String password,final String captcha) {
        // Unlike getVerifyCode, the loading indicator is shown before the request is built and
        // carries no text.
        mView.loading();
        RetrofitHelper.getClient()
                .create(PassordResetApi.class)
                .reset(mobile, MD5.getMessageDigest(password.getBytes()).toUpperCase(),captcha)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CaptchaModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mResetPwdDisposable = d;
                    }

                    @Override
                    public void onNext(CaptchaModel statusModel) {
                        mView.endloading();
                        if(statusModel.getCode()!=null&&statusModel.getCode()==200){
                            // This is the only place the result is reported, and it is always
                            // true. Failures go to a tip or to showRequestFail instead.
                            mView.showPasswordRetrievedResult(true);
                        }else {
                            mView.tip("确定", !TextUtils.isEmpty(statusModel.getMsg()) ? statusModel.getMsg() : "修改密码失败，请稍后重试",null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.endloading();
                        mView.showRequestFail(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void verifyCode(final String mobile, final String code) {
        RetrofitHelper.getClient()
                .create(CaptchaApi.class)
                .verify(code, 1,mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CaptchaModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mVerifyCodeDisposable = d;
                        mView.loading("验证中...");
                    }

                    @Override
                    public void onNext(CaptchaModel captchaModel) {
                        mView.endloading();
                        if(captchaModel.getCode()!=null&&captchaModel.getCode()==200){
                            // On success the checked code is handed back to the view. Any other
                            // status shows one fixed message and ignores the server's msg.
                            mView.showVerifyCaptchaResult(code);
                        }else {
                            mView.tip("确定","服务器异常,请稍后重试",null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.endloading();
                        if(e instanceof IOException){
                            mView.tip("确定","连接服务器失败，请稍后重试",null);
                        }else {
                            mView.tip("确定", e.getMessage(),null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });


    }

    @Override
    public void startCountDown(int second) {
        if (mCountDownTimerUnit == null) {
            // The same timer unit is reused, so a later call resets it with the new number of
            // seconds.
            mCountDownTimerUnit = new CountDownTimerUnit();
        }
        mCountDownTimerUnit.set(second);
        mCountDownTimerUnit.mySubscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                // Each value the timer emits is passed on to the view.
                mView.showCountDown(integer);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On a timer error the view is shown 0.
                mView.showCountDown(0);
            }
        });
    }

    @Override
    public void aborted() {
        // Every handle is checked for null because it exists only once its method has been called.
        if (mGetVerifyCodeDisposable != null) {
            mGetVerifyCodeDisposable.dispose();
        }
        if (mCountDownTimerUnit != null) {
            mCountDownTimerUnit.myDispose();
        }
        if (mResetPwdDisposable != null) {
            mResetPwdDisposable.dispose();
        }
        if (mVerifyCodeDisposable != null) {
            mVerifyCodeDisposable.dispose();
        }
        if (mCallVerifyCodeUnit != null) {
            mCallVerifyCodeUnit.myDispose();
        }
        if (mVerifyIdentifyCodeUnit != null) {
            mVerifyIdentifyCodeUnit.myDispose();
        }
    }

}
