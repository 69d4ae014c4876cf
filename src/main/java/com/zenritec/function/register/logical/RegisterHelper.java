/*
 * Drives the sign-up flow for an IRegisterView. It requests and verifies a code, registers the
 * account, and collects role, age, gender and child details, reporting outcomes back to the view.
 * Network work runs on the io scheduler, and results are handled on the Android main thread,
 * except in saveChildInfo, which observes nothing. Steps share state through a RegisterTemp stored
 * in TranferHelper under its class name. verifyIdentifyCode creates it, so it must succeed before
 * register_, saveRole, the save methods or the getters can do more than show an error tip.
 * Subscriptions and units are kept in fields so aborted() can dispose them.
 */
package com.zenritec.function.register.logical;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.data.network.api.register.CaptchaApi;
import com.data.network.api.register.RegisterFDApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.CaptchaModel;
import com.data.network.model.CodeModel;
import com.data.network.model.RegisterFDResultModel;
import com.data.network.model.StatusModel;
import com.domain.login.GetUserInfoUnit;
import com.domain.register.CallVerifyCodeUnit;
import com.domain.register.GetIdentifyCodeUnit;
import com.domain.register.GetNewIdentifyCodeUnit;
import com.domain.register.SaveChildInfoUnit;
import com.domain.register.VerifyIdentifyCodeUnit;
import com.zenritec.chatui.R;
import com.zenritec.chatui.pay.wxpay.MD5;
import com.zenritec.function.register.model.RegisterAgeModel;
import com.zenritec.function.register.model.RegisterTemp;
import com.zenritec.function.register.view.IRegisterView;
import com.zenritec.newfeatures.recycleview.DBindingRecycleViewOnItemClickListener;
import com.zenritec.newfeatures.recycleview.DataBindingRecycleAdapter;
import com.zenritec.newfeatures.tools.tranfer.TranferHelper;
import com.zenritec.newfeatures.tools.tranfer.TranferModel;
import com.timer.CountDownTimerUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RegisterHelper implements IRegisterHelper {
    /**
     * Receives every tip, loading state and result; getAgeRanges also casts it to Context, so it
     * must be one.
     */
    private IRegisterView mView;
    /**
     *发送验证码单元
     * */
    private GetIdentifyCodeUnit mGetIdentifyCodeUnit = new GetIdentifyCodeUnit();
    /**
     * Captured in onSubscribe of getIdentifyCode so aborted() can cancel the captcha request.
     */
    private Disposable mGetIdentifyCodeDisposable;
    /**
     * 倒计时单元
     * */
    private CountDownTimerUnit mCountDownTimerUnit;
    /**
     * 语言接口验证码单元
     * */
    private GetNewIdentifyCodeUnit mGetNewIdentifyCodeUnit = new GetNewIdentifyCodeUnit();
    /**
     * 校验验证码单元
     * */
    private VerifyIdentifyCodeUnit mVerifyIdentifyCodeUnit;
    /**
     * 注册时的回调
     * */
    private Disposable mRegisterDispsable;
    /**
     * 保存孩子信息的回调
     * */
    private Disposable mSaveChildDisposable;
    /**
     * 获取用户信息单元
     * */
    private GetUserInfoUnit mGetUserInfoUnit;
    /**
     * 设置孩子信息单元
     * */
    private SaveChildInfoUnit mSaveChildInfoUnit;
    /**
     * Created lazily on the first getNewIdentifyCode call and reused afterwards.
     */
    private CallVerifyCodeUnit mCallVerifyCodeUnit;
    /**
     * Holds the subscription of the code verification request started by verifyIdentifyCode.
     */
    private Disposable mVerifyCodeDisposable;

    public RegisterHelper(IRegisterView view) {
        this.mView = view;
    }

    @Override
    public void aborted() {
        // Each field is checked for null because most units and disposables exist only after their
        // method has run once.
        if(mGetIdentifyCodeDisposable!=null)mGetIdentifyCodeDisposable.dispose();
        if(mCountDownTimerUnit!=null)mCountDownTimerUnit.myDispose();
        if(mGetIdentifyCodeUnit!=null)mGetIdentifyCodeUnit.myDispose();
        if(mGetNewIdentifyCodeUnit!=null)mGetNewIdentifyCodeUnit.myDispose();
        if(mVerifyIdentifyCodeUnit!=null)mVerifyIdentifyCodeUnit.myDispose();
        if(mRegisterDispsable!=null)mRegisterDispsable.dispose();
        if(mSaveChildDisposable!=null)mSaveChildDisposable.dispose();
        if(mCallVerifyCodeUnit!=null)mCallVerifyCodeUnit.myDispose();
        if(mVerifyCodeDisposable!=null)mVerifyCodeDisposable.dispose();
    }


    @Override
    public void getIdentifyCode(String mobile) {
        // loading() here is paired with endloading() in both onNext and onError, so the indicator
        // is cleared on success or failure.
        mView.loading();
        RetrofitHelper.getClient().create(CaptchaApi.class).get(mobile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CaptchaModel>() {
            @Override
            public void onSubscribe(Disposable d) {
                mGetIdentifyCodeDisposable = d;
            }

            @Override
            public void onNext(CaptchaModel captchaModel) {
                mView.endloading();
                // getCode() is a boxed value, so it is checked for null before the compare; only
                // 200 counts as success.
                if(captchaModel.getCode()!=null&&captchaModel.getCode()==200){
                    mView.showGetIdentifyCodeTip(true);
                }else {
                    // Falls back to a fixed message when the server sends an empty or null msg.
                    mView.tip("确定",TextUtils.isEmpty(captchaModel.getMsg())?"暂时不能获取验证码,请稍后重试":captchaModel.getMsg(),null);
                }
            }

            @Override
            public void onError(Throwable e) {
                mView.endloading();
                String content = e.getMessage();
                // A null or empty error message gets a generic tip; otherwise the text is searched
                // for "had registered" to tell an existing account apart from other failures.
                if(!TextUtils.isEmpty(content)){
                    if(content.contains("had registered")){
                        mView.tip("确定","获取失败，该帐号已注册",null);
                    }else {
                        mView.showRequestFail(e);
                    }
                }else{
                    mView.tip("确定","未知错误",null);
                }

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void startCountDown() {
        // The unit is reused across calls, and set(60) restarts it at 60 before each new
        // subscription.
        if(mCountDownTimerUnit==null)mCountDownTimerUnit = new CountDownTimerUnit();
        mCountDownTimerUnit.set(60);
        mCountDownTimerUnit.mySubscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                mView.showCountDown(integer);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On a timer error the view is shown 0, so the countdown display ends rather than
                // freezing on its last value.
                mView.showCountDown(0);
            }
        });
    }

    @Override
    public void getNewIdentifyCode(String mobile) {
        mView.loading("正在加载中");
        if(mCallVerifyCodeUnit==null)mCallVerifyCodeUnit = new CallVerifyCodeUnit();
        // The result text is matched against a fixed phrase; any other reply, including an
        // unrelated success text, is shown as a failure tip.
        mCallVerifyCodeUnit.set(mobile).mySubscribe(new Consumer<CodeModel>() {
            @Override
            public void accept(CodeModel codeModel) throws Exception {
                mView.endloading();
                if(codeModel.data.code.contains("验证码已发送")){
                    mView.tip("确定","验证码以电话的形式通知，请注意接听",null);
                }else {
                    mView.tip("确定","获取异常，请重试",null);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mView.endloading();
                mView.showRequestFail(throwable);
            }
        });
    }

    @Override
    public void verifyIdentifyCode(final String mobile,final String nickName,final String str) {
        mView.loading();
        // Sends the code, a fixed 2, and the mobile in that order to the verify endpoint.
        RetrofitHelper.getClient().create(CaptchaApi.class).verify(str,2,mobile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CaptchaModel>() {
            @Override
            public void onSubscribe(Disposable d) {
                mVerifyCodeDisposable = d;
            }

            @Override
            public void onNext(CaptchaModel captchaModel) {
                mView.endloading();
                if(captchaModel.getCode()!=null&&captchaModel.getCode()==200){
                    // Only a verified code creates the shared RegisterTemp; mobile, nick and
                    // captcha saved here are what register_ later sends.
                    RegisterTemp rt = new RegisterTemp();
                    rt.mobile = mobile;
                    rt.nick = nickName;
                    rt.captcha = str;
                    // Keyed by the class name, so a later put under the same key is what every
                    // later get in this class sees.
                    TranferHelper.put(new TranferModel<>(RegisterTemp.class.getName(),rt));
                    mView.showVerifyIdentifyCodeTip(true);
                }else {
                    mView.showVerifyIdentifyCodeTip(false);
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
    public void register_(final String password) {
        // The RegisterTemp from verifyIdentifyCode is required; without it registration stops with
        // a tip and no request is made.
        final TranferModel<RegisterTemp> tm = TranferHelper.get(RegisterTemp.class.getName());
        if(tm==null){
            mView.tip("确定","数据出现异常，请退出注册界面重新操作",null);
            return;
        }
        Observable<Integer> emObs = registerEMObservable(tm.data.mobile,"quasara");
        // The password is sent as the upper-case MD5 digest of its bytes from the platform default
        // charset, while the plain password is kept locally on success.
        Observable<RegisterFDResultModel> fdObs = registerFDObservable(tm.data.mobile, MD5.getMessageDigest(password.getBytes()).toUpperCase(),tm.data.nick,tm.data.captcha);
        // zip pairs the first item of each source, so onNext fires once both sides have emitted.
        // Because registerEMObservable emits 0, the first check passes, and the result rests on
        // the server reply.
        Observable.zip(emObs, fdObs, new BiFunction<Integer, RegisterFDResultModel, RegisterResult>() {
            @Override
            public RegisterResult apply(Integer emResult, RegisterFDResultModel fdResult) throws Exception {
                // Success needs code 200 and a non-null memberId. For example, code 200 with data
                // missing yields RegisterResult(false) and memberId -1.
                if(emResult==0||emResult==203){
                    if(fdResult.getCode()!=null&&fdResult.getCode()==200){
                        if(fdResult.getData()!=null&&fdResult.getData().getMemberId()!=null){
                            return new RegisterResult(true,fdResult.getData().getMemberId());
                        }
                    }
                }
                return new RegisterResult(false);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RegisterResult>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // loading() is started here, on subscription, rather than before the call as in
                // the other requests.
                mRegisterDispsable = disposable;
                mView.loading();
            }

            @Override
            public void onNext(RegisterResult o) {
                mView.endloading();
                if(o.success){
                    // memberId and password are written into the shared RegisterTemp so
                    // saveChildInfo and later steps can use them.
                    tm.data.memberId = o.memberId;
                    tm.data.password = password;
                }
                mView.showRegisterTip(o.success,o.memberId);
            }

            @Override
            public void onError(Throwable throwable) {
                mView.endloading();
                mView.showRequestFail(throwable);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Carries the zipped outcome to the main thread; memberId stays -1 whenever success is false.
     */
    class RegisterResult{
        public boolean success = false;
        public int memberId = -1;
        public RegisterResult(boolean success) {
            this.success = success;
        }

        public RegisterResult(boolean success, int memberId) {
            this.success = success;
            this.memberId = memberId;
        }
    }

    @Override
    public void saveRole(int role) {
        TranferModel<RegisterTemp> tm = TranferHelper.get(RegisterTemp.class.getName());
        if(tm==null){
            mView.tip("确定","数据出现异常，请登录后重试",null);
        }else {
            // The role is only stored; getRole maps 0 to the parent label and any other value to
            // the teacher label.
            tm.data.role = role;
        }
    }




    /**
     * Note the argument order: the API takes captcha before nickName, the reverse of this method's
     * parameters.
     */
    private Observable<RegisterFDResultModel> registerFDObservable(String mobile,String password,String nickName,String captcha){
        return RetrofitHelper.getClient().create(RegisterFDApi.class).register(mobile,password,captcha,nickName).subscribeOn(Schedulers.io());
    }

    /**
     * 伪代码，直接返回0
     */
    private Observable<Integer> registerEMObservable(String mobile, String password) {
        // Emits one 0 and never calls onComplete, which is enough for zip, since it needs just one
        // item per source.
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> e) {
                e.onNext(0);
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public void getAgeRanges() {
        // Six fixed age options with the first preselected; its picked icon matches pickAgeModel
        // being set to it below.
        List<RegisterAgeModel> ageModels = new ArrayList<>();
        ageModels.add(new RegisterAgeModel("0-3岁",R.drawable.register_circle_picked,true));
        ageModels.add(new RegisterAgeModel("4 岁",R.drawable.register_circle_unpicked));
        ageModels.add(new RegisterAgeModel("5 岁",R.drawable.register_circle_unpicked));
        ageModels.add(new RegisterAgeModel("6 岁",R.drawable.register_circle_unpicked));
        ageModels.add(new RegisterAgeModel("7 岁",R.drawable.register_circle_unpicked));
        ageModels.add(new RegisterAgeModel("8+岁",R.drawable.register_circle_unpicked));
        pickAgeModel = ageModels.get(0);
        DataBindingRecycleAdapter<RegisterAgeModel> adapter = new DataBindingRecycleAdapter<>((Context)mView, R.layout.register_age_item,ageModels);
        adapter.setOnItemClickListener(new DBindingRecycleViewOnItemClickListener<RegisterAgeModel>() {
            @Override
            public void OnItemClickListener(View v, RegisterAgeModel data) {
               // Single selection: the previous pick is cleared and restyled before the clicked
               // item is marked, so exactly one item shows as picked.
               if(pickAgeModel!=null){
                   pickAgeModel.isPicked = false;
                   pickAgeModel.setRes(R.drawable.register_circle_unpicked);
               }
               data.isPicked  = true;
               data.setRes(R.drawable.register_circle_picked);
               pickAgeModel  = data;
            }
        });
        mView.showAgeRanges(adapter);
    }

    @Override
    public boolean saveAge() {
        TranferModel<RegisterTemp> rt = TranferHelper.get(RegisterTemp.class.getName());
        if(rt==null){
            mView.tip("确定","注册数据出现异常,请登录后再填写数据",null);
            return false;
        }
        // Reads the current pick, so getAgeRanges must have run first to set pickAgeModel.
        rt.data.age =pickAgeModel.getValue();
        return true;
    }

    @Override
    public void saveGender(int gender) {
        TranferModel<RegisterTemp> rt = TranferHelper.get(RegisterTemp.class.getName());
        if(rt==null){
            mView.tip("确定","注册数据出现异常,请登录后再填写数据",null);
            return ;
        }
        // Stored unchecked; getGender treats 1 as girl and every other value as boy.
        rt.data.gender =gender;
    }

    @Override
    public String getRole() {
        TranferModel<RegisterTemp> rt = TranferHelper.get(RegisterTemp.class.getName());
        if(rt==null){
            mView.tip("确定","注册数据出现异常,请登录后再填写数据",null);
            // Each getter returns an empty string when the shared data is missing, after showing
            // the same tip.
            return "";
        }else {
            return rt.data.role==0?"我是家长":"我是老师";
        }
    }

    @Override
    public String getAge() {
        TranferModel<RegisterTemp> rt = TranferHelper.get(RegisterTemp.class.getName());
        if(rt==null){
            mView.tip("确定","注册数据出现异常,请登录后再填写数据",null);
            return "";
        }else {
            return rt.data.age;
        }
    }

    @Override
    public String getGender() {
        TranferModel<RegisterTemp> rt = TranferHelper.get(RegisterTemp.class.getName());
        if(rt==null){
            mView.tip("确定","注册数据出现异常,请登录后再填写数据",null);
            return "";
        }
        // For example, gender 1 gives the girl label, while 0 or 2 both give the boy label.
        return rt.data.gender==1?"女孩":"男孩";
    }

    @Override
    public void saveChildInfo() {
        TranferModel<RegisterTemp> rt = TranferHelper.get(RegisterTemp.class.getName());
        if(rt==null){
            mView.tip("确定","注册数据出现异常,请登录后再填写数据",null);
            return ;
        }
        if(mGetUserInfoUnit==null) mGetUserInfoUnit = new GetUserInfoUnit();
        if(mSaveChildInfoUnit==null)mSaveChildInfoUnit = new SaveChildInfoUnit();
        // The numbers are turned into strings by concatenation, so memberId 57 becomes "57", and a
        // null age becomes "null". Both result and error are ignored, making this a
        // fire-and-forget save.
        mSaveChildInfoUnit.set(""+rt.data.memberId,""+rt.data.gender,""+rt.data.age,rt.data.interest).doObservable().subscribeOn(Schedulers.io()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    @Override
    public void saveChildInfoWithResult() {
        TranferModel<RegisterTemp> rt = TranferHelper.get(RegisterTemp.class.getName());
        if(rt==null){
            mView.tip("确定","注册数据出现异常,请登录后再填写数据",null);
            return ;
        }
        // Unlike saveChildInfo, this variant shows progress and reports whether the server replied
        // with status "ok".
        mView.loading("正在保存数据");
        if(mGetUserInfoUnit==null) mGetUserInfoUnit = new GetUserInfoUnit();
        if(mSaveChildInfoUnit==null)mSaveChildInfoUnit = new SaveChildInfoUnit();
        mSaveChildInfoUnit.set(""+rt.data.memberId,""+rt.data.gender,""+rt.data.age,rt.data.interest).doObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<StatusModel>() {
            @Override
            public void onSubscribe(Disposable disposable) {
              mSaveChildDisposable = disposable;
            }

            @Override
            public void onNext(StatusModel statusResultModel) {
                mView.endloading();
                // Only the exact, case-sensitive "ok" counts as success; any other status is
                // reported as false.
                mView.showSaveInterestResult(statusResultModel.status.equals("ok"));
            }

            @Override
            public void onError(Throwable throwable) {
                mView.endloading();
                mView.showRequestFail(throwable);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The currently selected age item, shared between the click listener in getAgeRanges and
     * saveAge.
     */
    private RegisterAgeModel pickAgeModel;

}
