/*
 * Collects and validates the new password during registration, submits it through the register
 * helper, and then moves on to profile completion and login. The activity registers itself with
 * the registration activity stack, so back actions and the final hand-off can close the flow. When
 * registration succeeds it opens the additional-profile screen for a result. When that screen
 * returns, it reads the temporarily stored registration data (mobile and password), starts the
 * login screen with it, and clears the whole registration stack. View callbacks that belong to
 * other registration steps are left empty here.
 */
package com.zenritec.function.register.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.databinding.DataBindingUtil;

import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.RegisterSetpwdActivityBinding;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.login.view.LoginActivity;
import com.zenritec.function.register.additionalProfile.viewController.SignUpAdditionalUserProfileActivity;
import com.zenritec.function.register.logical.IRegisterHelper;
import com.zenritec.function.register.logical.RegisterHelper;
import com.zenritec.function.register.model.RegisterAgeModel;
import com.zenritec.function.register.model.RegisterTemp;
import com.zenritec.function.register.tools.RegisterActivityStackeHelper;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;
import com.zenritec.newfeatures.IMDataBindingActivity;
import com.zenritec.newfeatures.listener.EmptyTextChangedListener;
import com.zenritec.newfeatures.recycleview.DataBindingRecycleAdapter;
import com.zenritec.newfeatures.tools.tranfer.TranferHelper;
import com.zenritec.newfeatures.tools.tranfer.TranferModel;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterSetPwdActivity extends IMDataBindingActivity implements IRegisterView,IHeaderLayout,DataBindingOnClick{
    private RegisterSetpwdActivityBinding binding;
    /**
     * Built with this activity as its IRegisterView; onCreate also hands it to the superclass
     * abort list before any view setup.
     */
    private IRegisterHelper mHelper = new RegisterHelper(this);
    /**
     * Schedules the delayed keyboard request; onDestroy cancels it and sets it to null.
     */
    private Timer _2showKeyBoardTimer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.addInSuperFunctionList4Aborted(mHelper);
        // Putting this activity on the registration stack is what lets removeCurrent and removeAll
        // close it later.
        RegisterActivityStackeHelper.put(this);
        binding = DataBindingUtil.setContentView(this, R.layout.register_setpwd_activity);
        binding.setIheader(this);
        binding.setRegistersetpwdactivity(this);
        // Each field shows its clear icon only while it holds text: typing one character makes it
        // VISIBLE, and clearing back to length 0 makes it GONE.
        binding.edtRegistersetpwdPwd.addTextChangedListener(new EmptyTextChangedListener(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                binding.ivRegistersetpwdPwdClear.setVisibility(s.length()>0?View.VISIBLE:View.GONE);
            }
        });
        binding.edtRegistersetpwdPwd2.addTextChangedListener(new EmptyTextChangedListener(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                binding.ivRegistersetpwdPwd2Clear.setVisibility(s.length()>0?View.VISIBLE:View.GONE);
            }
        });
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Every focus gain, not just the first, schedules a one-shot task 500 ms later that asks
        // the input method to show the keyboard for the first password field.
        if(hasFocus)
            _2showKeyBoardTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputManager =(InputMethodManager) RegisterSetPwdActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(binding.edtRegistersetpwdPwd,0);
                }
            },500);
    }
    @Override
    public String showTitle() {
        return "设置密码";
    }

    @Override
    public void OnHeaderBackClick(View v) {
        // Header back and the hardware back key both close the screen through the stack helper
        // rather than calling finish directly.
        RegisterActivityStackeHelper.removeCurrent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check matters because the field is nulled after cancel, and a cancelled Timer
        // cannot accept new tasks.
        if(_2showKeyBoardTimer!=null) {
            _2showKeyBoardTimer.cancel();
            _2showKeyBoardTimer=null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK ){
            RegisterActivityStackeHelper.removeCurrent();
            // Returning true consumes the back key, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showCountDown(int value) {

    }

    @Override
    public void showGetIdentifyCodeTip(boolean isGetIdentifyCodeSuccess) {
        System.out.println();
    }

    @Override
    public void showVerifyIdentifyCodeTip(boolean isVerifyIdentifyCodeSuccess) {
        System.out.println();
    }

    @Override
    public void showRegisterTip(boolean isRegisterSuccess, int userId) {
        // On success the profile screen opens with the userId extra and request code 0;
        // onActivityResult continues the flow when it returns.
        if(isRegisterSuccess) {
            startActivityForResult(new Intent(this, SignUpAdditionalUserProfileActivity.class)
                    .putExtra("userId", userId),0);
        }
        else{
            // On failure the user sees a dialog with a single confirm button, and the screen stays
            // open.
            tip("确定","暂不能注册，请稍后重试",null);
        }
    }

    @Override
    public void showAgeRanges(DataBindingRecycleAdapter<RegisterAgeModel> adapter) {

    }

    @Override
    public void showSaveInterestResult(boolean bSuccess) {

    }

    @Override
    public void bindingOnClick(View v) {
        switch (v.getId()){
            case R.id.iv_registersetpwd_pwd_clear:
                binding.edtRegistersetpwdPwd.getText().clear();
                break;
            case R.id.iv_registersetpwd_pwd2_clear:
                binding.edtRegistersetpwdPwd2.getText().clear();
                break;
            case R.id.btn_registersetpwd_complete:
                String pwd = binding.edtRegistersetpwdPwd.getText().toString();
                String pwd2 = binding.edtRegistersetpwdPwd2.getText().toString();
                // Checks run in a fixed order, and each failure shows a toast and returns: either
                // field empty, either field containing a space, a mismatch, then a length outside
                // 6 to 12. For example "abc 12" fails on the space before length is checked, and
                // "abc12" in both fields fails only the length rule, since 5 < 6.
                if(pwd.isEmpty()||pwd2.isEmpty()){GlobalToast.showFailureToast(this,"密码不能为空");return;}
                else if(pwd.contains(" ")||pwd2.contains(" ")) {GlobalToast.showFailureToast(this,"不能有空格");return;}
                else if(!pwd.equals(pwd2)) {GlobalToast.showFailureToast(this,"两次输入密码不一致");return;}
                else if(pwd.length()<6||pwd.length()>12){GlobalToast.showFailureToast(this,"密码为6至12位");return;}
                // Only the first password is sent, because by now it is known to equal the second.
                mHelper.register_(pwd);//调用注册
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs the same way for any request or result code, reading the RegisterTemp data stored
        // under that class's name.
        TranferModel<RegisterTemp> tm = TranferHelper.get(RegisterTemp.class.getName());
        startActivity(new Intent(this, LoginActivity.class)
                .putExtra("userName", tm.data.mobile)
                .putExtra("password", tm.data.password));

        // The login screen is started before the registration screens are cleared, so the app
        // keeps a screen to land on.
        RegisterActivityStackeHelper.removeAll();

    }

}
