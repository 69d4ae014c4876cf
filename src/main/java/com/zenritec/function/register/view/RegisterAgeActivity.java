/*
 * Age step of registration. On creation it shows the role and asks the register helper for age
 * ranges, and it lays out any adapter passed to showAgeRanges as a three-column grid. Continuing
 * saves the age and, only if that save succeeds, opens the gender step with a shared-element
 * transition. Skipping saves the child's details and opens login prefilled from the stored record,
 * and a successful login closes every registration screen before the main screen starts.
 */
package com.zenritec.function.register.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.MainActivity;
import com.zenritec.chatui.databinding.RegisterAgeActivityBinding;
import com.zenritec.function.login.logical.ILoginHelper;
import com.zenritec.function.login.logical.LoginHelper2;
import com.zenritec.function.login.view.ILoginView;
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

/**
 * Of the six register callbacks only showAgeRanges does anything here. ILoginView is implemented
 * for loginSuccess, which ends the flow.
 */
@SuppressLint("NewApi")
public class RegisterAgeActivity extends IMDataBindingActivity implements IHeaderLayout, IRegisterView, ILoginView, DataBindingOnClick {
    private ILoginHelper mLoginHelper;
    private IRegisterHelper mRegHelper;
    private RegisterAgeActivityBinding binding;

    public RegisterAgeActivity() {
        // Both helpers get this activity as their view, and onCreate registers them with the base
        // class.
        mLoginHelper = new LoginHelper2(this);
        mRegHelper = new RegisterHelper(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.addInSuperFunctionList4Aborted(mRegHelper);
        super.addInSuperFunctionList4Aborted(mLoginHelper);
        // Pushed onto the same registration stack as the earlier screens, so back and loginSuccess
        // can close it.
        RegisterActivityStackeHelper.put(this);
        binding = DataBindingUtil.setContentView(this, R.layout.register_age_activity);
        // Html.fromHtml turns the <u> tag into an underline span on the skip label.
        binding.tvRegisterAgeSkip.setText(Html.fromHtml("<u>跳过</u>"));
        binding.setIheader(this);
        binding.setRegisterageactivity(this);
        binding.setRole(mRegHelper.getRole());
        mRegHelper.getAgeRanges();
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
    public void showAgeRanges(DataBindingRecycleAdapter<RegisterAgeModel> registerAgeModelDataBindingRecycleAdapter) {
        // Each call swaps in a new three-column vertical grid together with the given adapter.
        binding.setLayout(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        binding.setAdapter(registerAgeModelDataBindingRecycleAdapter);
    }

    @Override
    public void showSaveInterestResult(boolean bSuccess) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to the registration stack, as on the first screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            RegisterActivityStackeHelper.removeCurrent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String showTitle() {
        return "选择年龄";
    }

    @Override
    public void OnHeaderBackClick(View v) {
        RegisterActivityStackeHelper.removeCurrent();
    }

    @Override
    public void bindingOnClick(final View v) {
        switch (v.getId()) {
            case R.id.tvRegisterAgeSkip:
                // The record is looked up by the RegisterTemp class name. Without it there is no
                // mobile or password to pass on, so the user is told to start again.
                TranferModel<RegisterTemp> rt = TranferHelper.get(RegisterTemp.class.getName());
                if (rt == null) {
                    tip("确定", "请尝试退出注册界面重新登录", null);
                    return;
                }
                // Details are saved before leaving, and LoginActivity receives the stored mobile
                // and password as the userName and password extras.
                mRegHelper.saveChildInfo();
                startActivity(
                        new Intent(this, LoginActivity.class)
                                .putExtra("userName", rt.data.mobile)
                                .putExtra("password", rt.data.password));
                break;
            case R.id.btnRegisterAge:
                // The result of saveAge decides whether to move on; on false this tap does nothing
                // more.
                if (mRegHelper.saveAge()) {
                    // Shared-element transitions pair views by transition name, so the gender
                    // screen needs a view named registersharecomponent for tvRegisterRoletip to
                    // animate into.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, binding.tvRegisterRoletip, "registersharecomponent");
                    ContextCompat.startActivity(this, new Intent(this, RegisterGenderActivity.class), options.toBundle());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void loginSuccess() {
        // Every stacked registration screen, this one included, is finished before the main screen
        // starts.
        RegisterActivityStackeHelper.removeAll();
        startActivity(new Intent(this, MainActivity.class));
    }
}
