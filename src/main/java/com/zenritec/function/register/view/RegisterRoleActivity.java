/*
 * The first registration screen, where the user picks a role. The parent role is stored through
 * the register helper, and the age step then opens with a shared-element transition. The teacher
 * role goes through two chained network calls: one looks up the member ID for the registered
 * mobile, and one sets that member's role to teacher. On success the login screen opens prefilled
 * and this screen finishes. The "already have an account" link goes straight to login. The Rx
 * subscription is kept so onDestroy can dispose of it if the activity closes mid-request.
 */
package com.zenritec.function.register.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.data.network.api.register.IfUserHasRegisterApi;
import com.data.network.api.register.SetRoleTeacherApi;
import com.data.network.client.RetrofitHelper;
import com.data.network.model.Model;
import com.data.network.model.RegisteredUserInfoModel;
import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.RegisterRoleActivityBinding;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.login.view.LoginActivity;
import com.zenritec.function.register.logical.IRegisterHelper;
import com.zenritec.function.register.logical.RegisterHelper;
import com.zenritec.function.register.model.RegisterAgeModel;
import com.zenritec.function.register.model.RegisterTemp;
import com.zenritec.function.register.tools.RegisterActivityStackeHelper;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;
import com.zenritec.newfeatures.IMDataBindingActivity;
import com.zenritec.newfeatures.recycleview.DataBindingRecycleAdapter;
import com.zenritec.newfeatures.tools.tranfer.TranferHelper;
import com.zenritec.newfeatures.tools.tranfer.TranferModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

public class RegisterRoleActivity extends IMDataBindingActivity implements IHeaderLayout,DataBindingOnClick,IRegisterView {
    /**
     * This helper receives this activity as its view. It is the only helper here, since this
     * screen makes no login calls.
     */
    private IRegisterHelper mHelper = new RegisterHelper(this);
    /**
     * This holds the teacher request subscription, set in onSubscribe and disposed of in
     * onDestroy.
     */
    private Disposable mTeacherDisposable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.addInSuperFunctionList4Aborted(mHelper);
        // The binding exposes this activity both as the header and as the click target for the
        // role views.
        RegisterRoleActivityBinding binding = DataBindingUtil.setContentView(this, R.layout.register_role_activity);
        binding.setIheader(this);
        binding.setRegisterroleactivity(this);
        // Pushing onto the registration stack lets later steps clear this screen through
        // removeAll.
        RegisterActivityStackeHelper.put(this);
    }

    @Override
    protected void onDestroy() {
        // The check guards against the case where no teacher request was ever started.
        if (mTeacherDisposable != null) {
            mTeacherDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public String showTitle() {
        return "选择你的角色";
    }

    @Override
    public void OnHeaderBackClick(View v) {
        RegisterActivityStackeHelper.removeCurrent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed after removeCurrent, so the default back handling does not run.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            RegisterActivityStackeHelper.removeCurrent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void bindingOnClick(View v) {
        // Only the parent case reaches saveRole, so the value saved is always 0. The other cases
        // return early.
        int role = 0;
        // The temp data is looked up once for every click, and it may be null.
        TranferModel<RegisterTemp> tm =TranferHelper.get(RegisterTemp.class.getName());
        switch(v.getId()){
            case R.id.img_register_role_parent:
            case R.id.tv_register_role_parent:
                role = 0;
                break;
            case R.id.img_register_role_keachang:
            case R.id.tv_register_role_keachang:
                // The teacher role is set on the server from the mobile number alone. No role is
                // saved locally and the age step is never opened.
                // Without the registration temp data there is no mobile to send, so only a tip is
                // shown, as on the age and gender steps.
                if (tm == null) {
                    tip("确定","请尝试退出注册界面重新登录",null);
                    return;
                }
                setRoleTeacher(tm.data.mobile);
                return;
            case R.id.tv_register_role_alread_hava_an_account:
                Intent login = new Intent(this, LoginActivity.class);
                // Without the temp data the login screen opens without prefilled credentials.
                if (tm != null) {
                    login.putExtra("userName", tm.data.mobile).putExtra("password", tm.data.password);
                }
                startActivity(login);
                // This screen finishes after opening login, so going back from login does not
                // return to the role choice.
                finish();
                return ;
        }
        // The clicked view, image or label, becomes the shared element for the transition into the
        // age step.
        mHelper.saveRole(role);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this,v,"registersharecomponent");
        ContextCompat.startActivity(this,new Intent(this,RegisterAgeActivity.class),options.toBundle());
    }

    @Override
    public void showCountDown(int value) {

    }

    @Override
    public void showGetIdentifyCodeTip(boolean isGetIdentifyCodeSuccess) {

    }

    @Override
    public void showVerifyIdentifyCodeTip(boolean isVerifyIdentifyCodeSuccess) {

    }

    @Override
    public void showRegisterTip(boolean bRegisterSuccess, int userId) {

    }

    @Override
    public void showAgeRanges(DataBindingRecycleAdapter<RegisterAgeModel> adapter) {

    }

    @Override
    public void showSaveInterestResult(boolean bSuccess) {

    }


    private void setRoleTeacher(String mobile){
        // The mobile is checked first, and the role call is sent only when a valid member ID comes
        // back.
        RetrofitHelper.getClient().create(IfUserHasRegisterApi.class).validate(mobile)
                .flatMap(new Function<Model<RegisteredUserInfoModel>, ObservableSource<Model>>() {
                    @Override
                    public ObservableSource<Model> apply(Model<RegisteredUserInfoModel> registeredUserInfoModelModel) throws Exception {
                        // A non-200 code becomes an error that carries the server message, or 未知错误
                        // when the message is empty, and onError later shows it.
                        if(registeredUserInfoModelModel.code != 200){
                            String tip = "未知错误";
                            if(!TextUtils.isEmpty(registeredUserInfoModelModel.msg)){
                                tip = registeredUserInfoModelModel.msg;
                            }
                             return Observable.error(new Throwable(tip));
                        }
                        // A missing body or a member ID of zero or less also ends the chain as an
                        // error, so set is never called with an invalid ID.
                        if(registeredUserInfoModelModel.data == null || registeredUserInfoModelModel.data.registMemberID<=0){
                            return Observable.error(new Throwable("未知错误"));
                        }
                        // The second request replaces the first in the stream, so onNext receives
                        // the role call's result rather than the lookup.
                        return RetrofitHelper.getClient().create(SetRoleTeacherApi.class).set(registeredUserInfoModelModel.data.registMemberID,"teacher");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Model>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The disposable is saved before any result arrives, so onDestroy can cancel a
                // request still in flight.
                mTeacherDisposable = d;
                loading();
            }

            @Override
            public void onNext(Model model) {
                endloading();
                // On code 200 the temp data is read again and passed to login as the mobile and
                // password extras. This screen then finishes.
                if(model.code == 200){
                    final TranferModel<RegisterTemp>tm =    TranferHelper.get(RegisterTemp.class.getName());
                    startActivity(new Intent(RegisterRoleActivity.this, LoginActivity.class).putExtra("userName", tm.data.mobile).putExtra("password", tm.data.password));
                    finish();
                }else {
               // Other codes show the server message, or the fallback text when the message is
               // empty.
               GlobalToast.showFailureToast(RegisterRoleActivity.this,!TextUtils.isEmpty(model.msg)?model.msg:"未知错误");
                }
            }

            @Override
            public void onError(Throwable e) {
                endloading();
                // An IOException is treated as a network failure. Any other error, including the
                // ones built in flatMap, shows its own message.
                if(e instanceof IOException){
                    GlobalToast.showFailureToast(RegisterRoleActivity.this,"请检查网络是否可用");
                }else {
                    GlobalToast.showFailureToast(RegisterRoleActivity.this,e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
