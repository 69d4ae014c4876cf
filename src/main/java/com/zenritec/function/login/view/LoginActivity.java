/*
 * Runs the login screen. It fills the username and password fields from the "latelyLogin"
 * preferences, then either logs in automatically or wires clear buttons and a one-time agreement
 * screen. Every login path goes through login(), which hashes the password and hands it to
 * LoginHelper3. loginSuccess(), the ILoginView callback, saves the entered credentials and opens
 * MainActivity. onNewIntent lets another screen supply credentials and start a login directly.
 */
package com.zenritec.function.login.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;

import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.MainActivity;
import com.zenritec.chatui.databinding.LoginActivityModifyBinding;
import com.zenritec.chatui.pay.wxpay.MD5;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.function.login.logical.ILoginHelper;
import com.zenritec.function.login.logical.LoginHelper3;
import com.zenritec.function.passwordretrieved.view.PasswordRetrievedActivity;
import com.zenritec.function.register.view.RegisterActivity;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.listener.EmptyTextChangedListener;
import com.velnoro.util.SharedPrefenceUtil;

import java.util.Timer;

import presentation.login.CaesarCipherKt;

public class LoginActivity extends ILoginActivity implements DataBindingOnClick {

    private LoginActivityModifyBinding binding;
    private String userName;
    private String password;

    /**
     * Built with this activity as its view, so the helper can report back through loginSuccess().
     */
    private ILoginHelper mHelper = new LoginHelper3(this);
    private final Timer mTimer;

    public LoginActivity(){
        mTimer = new Timer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.addInSuperFunctionList4Aborted(mHelper);

        binding = DataBindingUtil.setContentView(this, R.layout.login_activity_modify);
        binding.setOnClickListener(this);
        SharedPreferences sharedPreferences = getSharedPreferences("latelyLogin", MODE_PRIVATE);
        userName = sharedPreferences.getString("userName", "");
        password = "";

        // The password is stored encoded by the cipher helper. An empty value skips decoding, and
        // a decoding exception keeps the value as read, so the field then shows the stored text.
        try{
            password = sharedPreferences.getString("pwd", "");
            if (!TextUtils.isEmpty(password)){
                password = CaesarCipherKt.decode(password);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Both fields are filled before the username watcher below is attached, so this first fill
        // does not clear the password.
        binding.edtLoginUsername.setText(userName);
        binding.edtLoginPwd.setText(password);

        Drawable drawable = ContextCompat.getDrawable(this,R.drawable.shape_round_angle_rect_white);
        if (drawable!=null) {
            Drawable wrap = DrawableCompat.wrap(drawable);
            wrap= wrap.mutate();
            ViewCompat.setBackground(binding.btnLoginLogin, wrap);
            ViewUtil.setDrawableTint(wrap, ContextCompat.getColor(this, R.color.themecolor));
        }

        binding.edtLoginUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any edit of the username wipes the password field, so a remembered password is
                // not kept beside a changed account name.
                binding.edtLoginPwd.getText().clear();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        boolean isAuto = getSharedPreferences("latelyLogin", MODE_PRIVATE).getBoolean("isAutoLogin", false);
        // Auto-login needs the flag plus both saved values. On that path the clear-icon watchers
        // and the agreement prompt are skipped entirely.
        if (isAuto && !userName.isEmpty() && !password.isEmpty()) {
            login(userName, password);
        } else {
            binding.edtLoginUsername.addTextChangedListener(new EmptyTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    binding.ivLoginUsernameClear.setVisibility(charSequence.length()>0? View.VISIBLE:View.GONE);
                }
            });

            binding.edtLoginPwd.addTextChangedListener(new EmptyTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    binding.ivLoginPwdClear.setVisibility(charSequence.length()>0? View.VISIBLE:View.GONE);
                }
            });
            // The flag is set right after the agreement screen starts, so it appears only the
            // first time this branch runs.
            if (!SharedPrefenceUtil.getInstance().getBoolean("shouldNotAlertAgreement")){
                startActivity(new Intent(this,AgreementAlertActivity.class));
                SharedPrefenceUtil.getInstance().putBoolean("shouldNotAlertAgreement",true);
            }

            findViewById(R.id.tv_loginpage_yhrbbbdl);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String userName = intent.getStringExtra("userName");
        String password = intent.getStringExtra("password");
        // Setting the username fires the watcher that clears the password, so the password has to
        // be set after it. Null or empty extras become empty text.
        binding.edtLoginUsername.setText(!TextUtils.isEmpty(userName)?userName:"");
        binding.edtLoginPwd.setText(!TextUtils.isEmpty(password)?password:"");

        // Both extras are needed to log in straight away; with either one missing the fields are
        // only prefilled.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            login(userName, password);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer's background thread once the screen is destroyed.
        mTimer.cancel();
        // commit() writes synchronously, so the flag is stored before teardown finishes.
        getSharedPreferences("flag", MODE_PRIVATE).edit().putBoolean("isNewUser", false).commit();
    }

    @Override
    public void bindingOnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_login_username_clear:
                binding.edtLoginUsername.getText().clear();
                break;
            case R.id.iv_login_pwd_clear:
                binding.edtLoginPwd.getText().clear();
                break;
            case R.id.btn_login_login:
                String username = binding.edtLoginUsername.getText().toString();
                String pwd = binding.edtLoginPwd.getText().toString();
                // Empty fields show a message instead of reaching the helper.
                if (!username.isEmpty() && !pwd.isEmpty()) {
                    login(username, pwd);
                } else {
                    snakeBarShow(view, "帐号或密码不能为空");
                }
                break;
            case R.id.tv_login_findpwd:
                startActivity(new Intent(LoginActivity.this, PasswordRetrievedActivity.class).putExtra("title", "找回密码"));
                break;
            case R.id.tv_login_register:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
        }
    }

    private void login(String userName, String pwd) {
        // The helper receives only the uppercased MD5 digest string of the password, never the
        // typed text.
        mHelper.login(userName, MD5.getMessageDigest(pwd.getBytes()).toUpperCase());
    }

    @Override
    public void loginSuccess() {
        // Credentials are read back from the fields rather than from the login arguments, and they
        // are saved only when both are non-empty. If encoding throws, an empty pwd is stored, so
        // the next launch will not auto-login.
        SharedPreferences.Editor editor = getSharedPreferences("latelyLogin", MODE_PRIVATE).edit();
        String userName = binding.edtLoginUsername.getText().toString();
        String pwd = binding.edtLoginPwd.getText().toString();

        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {

            String encode = "";
            try{
                encode = CaesarCipherKt.encode(pwd);
            }catch (Exception e){
                e.printStackTrace();
            }

            editor.putString("userName", userName);
            editor.putString("pwd", encode);
            editor.apply();
        }
        // MainActivity opens even when nothing was saved.
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
    }
}
