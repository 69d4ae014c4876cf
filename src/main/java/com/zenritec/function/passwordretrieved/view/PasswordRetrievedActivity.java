/*
 * First step of password retrieval: the user enters a mobile number and requests a code through
 * the helper, then types the code into a dialog whose result goes to the helper's verifyCode. The
 * view overrides update the screen. showVerifyCodeDailog opens the dialog and starts a 60-second
 * countdown, showCountDown relabels the request button, and showVerifyCaptchaResult passes the
 * mobile and captcha on to the password setting screen. The activity registers in the shared stack
 * so back presses and the later success path can finish it.
 */
package com.zenritec.function.passwordretrieved.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.databinding.DataBindingUtil;

import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.PasswordretrievedActivityBinding;
import com.zenritec.function.passwordretrieved.logical.IPasswordRetrievedHelper;
import com.zenritec.function.passwordretrieved.logical.PasswordRetrievedHelper;
import com.zenritec.function.passwordretrieved.tools.PasswordRetrievedActivityStackeHelper;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;
import com.zenritec.newfeatures.ui.verifycoeview.VerifyCodeInputDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改密码一
 */
public class PasswordRetrievedActivity extends IPasswordRetrievedActivity implements DataBindingOnClick, IHeaderLayout
{
	private IPasswordRetrievedHelper    mHelper          =new PasswordRetrievedHelper(this);
	private PasswordretrievedActivityBinding binding;
	private Timer _2showKeyBoardTimer=new Timer();
	private VerifyCodeInputDialog mVerCodeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.addInSuperFunctionList4Aborted(mHelper);

		// Pushed onto the stack first so that removeCurrent, from either the back key or the
		// header, finishes this screen.
		PasswordRetrievedActivityStackeHelper.put(this);

		binding= DataBindingUtil.setContentView(this, R.layout.passwordretrieved_activity);
		binding.setIheader(this);
		binding.setOnClickListener(this);

		mVerCodeDialog=new VerifyCodeInputDialog(this);
		// Both callbacks read the mobile field at the moment they fire. Editing the number after
		// requesting a code therefore changes which number is verified or re-sent.
		mVerCodeDialog.setOnVerifyCodeInputClickListener(new VerifyCodeInputDialog.OnVerifyCodeInputClickListener() {
			@Override
			public void OnCodeResult(String result) {
				String mobile = binding.edtPasswordretrievedMobile.getText().toString();
				mHelper.verifyCode(mobile, result);
			}

			@Override
			public void onCodeSendRepeat() {
				String mobile = binding.edtPasswordretrievedMobile.getText().toString();
				mHelper.getCallVerifyCode(mobile);
			}
		});
	}

	@Override
	public void bindingOnClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_passwordretrieved: {
				String mobile = binding.edtPasswordretrievedMobile.getText().toString();
				// Only emptiness is checked here; any other text goes straight to the helper.
				if (mobile.isEmpty()) {
					snakeBarShow(v, "手机号码不能为空");
					return;
				}
				mHelper.getVerifyCode(mobile);
				break;
			}
			case R.id.iv_passretrieved_mobile_clear:
				binding.edtPasswordretrievedMobile.getText().clear();
				break;
			default:
				break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
		{
			// The task runs on the Timer's background thread 500 ms after focus arrives, and a new
			// task is scheduled on every focus gain.
			_2showKeyBoardTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					InputMethodManager inputManager= (InputMethodManager) PasswordRetrievedActivity.this.getSystemService(INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(binding.edtPasswordretrievedMobile, 0);
				}
			}, 500);
		}
	}

	@Override
	public String showTitle()
	{
		// A caller can replace the header title with a "title" extra; an absent or empty extra
		// falls back to the default.
		String title=getIntent().getStringExtra("title");

		if (!TextUtils.isEmpty(title))
		{
			return title;
		}
		return "验证身份";
	}

	@Override
	public void OnHeaderBackClick(View v)
	{
		PasswordRetrievedActivityStackeHelper.removeCurrent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is routed to the stack so the activity is both finished and dropped from the list.
		// Returning true stops the default back handling.
		if (event.getKeyCode()==KeyEvent.KEYCODE_BACK)
		{
			PasswordRetrievedActivityStackeHelper.removeCurrent();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The dialog is dismissed so it does not outlive the activity. The timer is cancelled and
		// nulled so pending keyboard tasks stop.
		mVerCodeDialog.dismiss();
		if (_2showKeyBoardTimer!=null)
		{
			_2showKeyBoardTimer.cancel();
			_2showKeyBoardTimer=null;
		}
	}

	@Override
	public void showVerifyCodeDailog() {
		mVerCodeDialog.show();
		// The countdown starts at 60, which showCountDown renders with a seconds label.
		mHelper.startCountDown(60);
	}

	@Override
	public void showVerifyCaptchaResult(String captcha)
	{
		super.showVerifyCaptchaResult(captcha);
		String mobile= binding.edtPasswordretrievedMobile.getText().toString();
		// The mobile is read from the field as it is now and the captcha comes from the
		// verification result; the set screen reads both extras by these keys.
		startActivity(new Intent(this,PasswordRetrievedSetActivity.class).putExtra("mobile",mobile).putExtra("captcha",captcha));
		// This screen is finished once the set screen starts, so going back from there does not
		// reveal this step.
		PasswordRetrievedActivityStackeHelper.removeCurrent();
	}

	@Override
	public void showCountDown(int value)
	{
		// Zero re-enables the button with its request label. Any other value disables it and shows
		// the remaining count; for example, 45 gives "45秒后重新获取验证码".
		if (value == 0) {
			binding.btnPasswordretrieved.setEnabled(true);
			binding.btnPasswordretrieved.setText("获取验证码");
		} else {
			binding.btnPasswordretrieved.setEnabled(false);
			binding.btnPasswordretrieved.setText(value + "秒后重新获取验证码");
		}
	}
}
