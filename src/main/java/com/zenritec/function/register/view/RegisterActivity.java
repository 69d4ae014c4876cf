/*
 * First registration screen: it collects a student name and mobile number, requests a verification
 * code, and opens RegisterSetPwdActivity once the code is accepted. Taps go through
 * bindingOnClick, which validates the input and asks the helper for a code. A successful send
 * opens the code dialog and starts the countdown shown on the register button. A code entered in
 * the dialog is checked together with the name and number in the fields at that moment.
 */
package com.zenritec.function.register.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.RegisterActivityBinding;
import com.zenritec.chatui.register.PrivatePolicyActivity;
import com.zenritec.chatui.register.UserProtocolActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.function.register.logical.IRegisterHelper;
import com.zenritec.function.register.logical.RegisterHelper;
import com.zenritec.function.register.model.RegisterAgeModel;
import com.zenritec.function.register.tools.RegisterActivityStackeHelper;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;
import com.zenritec.newfeatures.IMDataBindingActivity;
import com.zenritec.newfeatures.listener.EmptyTextChangedListener;
import com.zenritec.newfeatures.recycleview.DataBindingRecycleAdapter;
import com.zenritec.newfeatures.ui.verifycoeview.VerifyCodeInputDialog;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends IMDataBindingActivity implements IRegisterView, IHeaderLayout, DataBindingOnClick {
    private IRegisterHelper mHelper;
    private VerifyCodeInputDialog mVerCodeDialog;
    private RegisterActivityBinding binding;
    /**
     * One timer serves every delayed keyboard request; onDestroy cancels it and drops it.
     */
    private Timer _2showKeyBoardTimer;

    public RegisterActivity() {
        // The helper receives this activity as its view before onCreate runs, and onCreate then
        // registers the same helper with the base class.
        mHelper = new RegisterHelper(this);
        _2showKeyBoardTimer = new Timer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.addInSuperFunctionList4Aborted(mHelper);
        // Recorded on the registration stack so that back can close it through removeCurrent and a
        // later login can close it through removeAll.
        RegisterActivityStackeHelper.put(this);
        binding = DataBindingUtil.setContentView(this, R.layout.register_activity);
        binding.setIheader(this);
        binding.setRegisteractivity(this);
        String str = "我已阅读并同意《用户协议》和《隐私政策》";
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        // indexOf returns the first match, so in this string 用 is at 8 and 议 at 11, which gives
        // the span [8, 12) for 用户协议. The privacy spans below get [15, 19) for 隐私政策. Editing the
        // text can move these matches.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.themecolor)), str.indexOf("用"), str.indexOf("议") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(RegisterActivity.this, UserProtocolActivity.class));
            }
        }, str.indexOf("用"), str.indexOf("议") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.themecolor)), str.indexOf("隐"), str.indexOf("策") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(RegisterActivity.this, PrivatePolicyActivity.class));
            }
        }, str.indexOf("隐"), str.indexOf("策") + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpans; without it the
        // links are coloured but do nothing.
        binding.tvRegisterProcotol.setMovementMethod(LinkMovementMethod.getInstance());
        binding.tvRegisterProcotol.setText(builder);

        // Each clear icon shows only while its field holds text.
        binding.edtRegisterNick.addTextChangedListener(new EmptyTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                binding.ivRegisterNickClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        binding.edtRegisterMobile.addTextChangedListener(new EmptyTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                binding.ivRegisterMobileClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        mVerCodeDialog = new VerifyCodeInputDialog(this);
        // The dialog reports either a finished code or a resend request. Both read the fields when
        // the event fires, so edits made after the code was requested are what gets sent.
        mVerCodeDialog.setOnVerifyCodeInputClickListener(new VerifyCodeInputDialog.OnVerifyCodeInputClickListener() {
            @Override
            public void OnCodeResult(String code) {
                String mobile = binding.edtRegisterMobile.getText().toString();
                String nickeName = binding.edtRegisterNick.getText().toString();
                mHelper.verifyIdentifyCode(mobile, nickeName, code);
            }

            @Override
            public void onCodeSendRepeat() {
                mHelper.getNewIdentifyCode(binding.edtRegisterMobile.getText().toString());
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Each time the window gains focus, a new task is queued to open the keyboard on the
            // name field 500 ms later, on the timer's own thread.
            _2showKeyBoardTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputManager =
                            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(binding.edtRegisterNick, 0);
                }
            }, 500);
        }
    }

    @Override
    public void bindingOnClick(View v) {
        switch (v.getId()) {
            case R.id.ivRegisterNickClear:
                binding.edtRegisterNick.getText().clear();
                break;
            case R.id.ivRegisterMobileClear:
                binding.edtRegisterMobile.getText().clear();
                break;
            case R.id.btnRegister:
                String nike = binding.edtRegisterNick.getText().toString();
                String mobile = binding.edtRegisterMobile.getText().toString();
                // The checks run in a fixed order: name, then the agreement box, then mobile. The
                // first failure shows its message and stops, so each tap shows at most one hint.
                if (TextUtils.isEmpty(nike)) {
                    snakeBarShow(v, "请输入学生名字");
                    return;
                }
                if (!binding.chkRegisterAgreeprocotol.isChecked()) {
                    snakeBarShow(v, "请先同意用户协议");
                    return;
                }
                if (TextUtils.isEmpty(mobile)) {
                    snakeBarShow(v, "请输入手机号码");
                    return;
                }
                mHelper.getIdentifyCode(mobile);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVerCodeDialog != null) {
            mVerCodeDialog.dismiss();
        }
        if (_2showKeyBoardTimer != null) {
            _2showKeyBoardTimer.cancel();
            _2showKeyBoardTimer = null;
        }
    }

    @Override
    public String showTitle() {
        return "注册";
    }

    @Override
    public void OnHeaderBackClick(View v) {
        // Finishes whichever activity is on top of the registration stack and removes it from the
        // list.
        RegisterActivityStackeHelper.removeCurrent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to the stack so the list and the open screens stay in step.
        // Returning true stops the default finish from running as well.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            RegisterActivityStackeHelper.removeCurrent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void showCountDown(final int value) {
        // 0 ends the wait and makes the button clickable again for a new code. Any other value,
        // for example 42, disables the button and shows "42秒后重新获取验证码".
        if (value == 0) {
            binding.btnRegister.setEnabled(true);
            binding.btnRegister.setText("获取验证码");
        } else {
            binding.btnRegister.setEnabled(false);
            binding.btnRegister.setText(value + "秒后重新获取验证码");
        }
    }

    @Override
    public void showGetIdentifyCodeTip(boolean isGetidentifyCodeSuccess) {
        if (isGetidentifyCodeSuccess) {
            // A sent code opens the entry dialog and only then starts the countdown. A refusal
            // means the number is already registered.
            mVerCodeDialog.show();
            mHelper.startCountDown();
        } else {
            tip("确定", "当前帐号已注册", null);
        }


    }

    @Override
    public void showVerifyIdentifyCodeTip(boolean isVerifyIdentifyCodeSuccess) {
        if (isVerifyIdentifyCodeSuccess) {
            // On a correct code the dialog is hidden rather than dismissed, and the password step
            // opens on top of this screen, which stays open.
            mVerCodeDialog.hide();
            startActivity(new Intent(this, RegisterSetPwdActivity.class));
        } else {
            GlobalToast.showFailureToast(this, "验证码不正确");
        }

    }

    @Override
    public void showRegisterTip(boolean isRegisterSuccess, int userId) {
        System.out.println();
    }

    @Override
    public void showAgeRanges(DataBindingRecycleAdapter<RegisterAgeModel> registerAgeModelDataBindingRecycleAdapter) {


    }

    @Override
    public void showSaveInterestResult(boolean bSuccess) {

    }
}
