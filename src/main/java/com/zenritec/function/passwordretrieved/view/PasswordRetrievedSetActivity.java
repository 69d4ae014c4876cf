/*
 * Second step of password retrieval: reads the mobile and captcha passed as extras, validates the
 * two password fields and sends them to the helper's modifyPassword. showPasswordRetrievedResult
 * reports the outcome in a tip dialog, and on success its confirm action finishes every activity
 * in the retrieval stack. The screen is also put in the registration stack, and each clear icon is
 * visible only while its field has text.
 */
package com.zenritec.function.passwordretrieved.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.databinding.DataBindingUtil;

import com.zenritec.chatui.R;
import com.zenritec.chatui.databinding.PasswordretrievedsetActivityBinding;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.function.passwordretrieved.logical.IPasswordRetrievedHelper;
import com.zenritec.function.passwordretrieved.logical.PasswordRetrievedHelper;
import com.zenritec.function.passwordretrieved.tools.PasswordRetrievedActivityStackeHelper;
import com.zenritec.function.register.tools.RegisterActivityStackeHelper;
import com.zenritec.newfeatures.DataBindingOnClick;
import com.zenritec.newfeatures.IHeaderLayout;
import com.zenritec.newfeatures.listener.EmptyTextChangedListener;

import java.util.Timer;
import java.util.TimerTask;

public class PasswordRetrievedSetActivity extends IPasswordRetrievedActivity implements IHeaderLayout, DataBindingOnClick {
	private IPasswordRetrievedHelper mHelper=new PasswordRetrievedHelper(this);
	private PasswordretrievedsetActivityBinding binding;
	private Timer _2showKeyBoardTimer=new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.addInSuperFunctionList4Aborted(mHelper);

		// Pushed so that the back handlers below can finish this screen through removeCurrent.
		PasswordRetrievedActivityStackeHelper.put(this);
		RegisterActivityStackeHelper.put(this);

		binding = DataBindingUtil.setContentView(this, R.layout.passwordretrievedset_activity);
		binding.setIheader(this);
		binding.setOnClickListener(this);

		binding.edtPwdretrievesetPwd.addTextChangedListener(new EmptyTextChangedListener(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// GONE rather than INVISIBLE, so the clear icon takes no space while the field is
				// empty.
				binding.ivPwdretrievesetPwdClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});

		binding.edtPwdretrievesetPwd2.addTextChangedListener(new EmptyTextChangedListener(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				binding.ivPwdretrievesetPwd2Clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
		{
			// Same delayed keyboard request as the first step, aimed at the first password field.
			_2showKeyBoardTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					InputMethodManager inputManager= (InputMethodManager) PasswordRetrievedSetActivity.this.getSystemService(INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(binding.edtPwdretrievesetPwd, 0);
				}
			}, 500);
		}
	}

	@Override
	public String showTitle()
	{
		return "设置密码";
	}

	@Override
	public void OnHeaderBackClick(View v)
	{
		PasswordRetrievedActivityStackeHelper.removeCurrent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (event.getKeyCode()== KeyEvent.KEYCODE_BACK)
		{
			// Back finishes this screen through the stack; returning true skips the default
			// handling.
			PasswordRetrievedActivityStackeHelper.removeCurrent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (_2showKeyBoardTimer!=null)
		{
			_2showKeyBoardTimer.cancel();
			_2showKeyBoardTimer=null;
		}
	}

	@Override
	public void bindingOnClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_pwdretrieveset_ok:
				// Mobile and captcha come from the first step's extras; a null or empty mobile
				// stops here with a dialog.
				String mobile = getIntent().getStringExtra("mobile");
				String captcha = getIntent().getStringExtra("captcha");
				String pwd= binding.edtPwdretrievesetPwd.getText().toString();
				String pwd2= binding.edtPwdretrievesetPwd2.getText().toString();
				if(mobile ==null || mobile.isEmpty()){
					tip("确定","数据异常，请退出重试",null);
					return;
				}
				// Checks run in order and stop at the first failure: empty, spaces, mismatch, then
				// length. For example, "abc 12" fails on the space before its length is looked at,
				// and "abc12" with a matching copy fails on length 5.
				if(pwd.isEmpty() || pwd2.isEmpty()){
					GlobalToast.showFailureToast(this,"密码不能为空");
					return;
				}
				if(pwd.contains(" ") || pwd2.contains(" ")){
					GlobalToast.showFailureToast(this,"不能有空格");
					return;
				}
				if(!pwd.equals(pwd2))
				{
					GlobalToast.showFailureToast(this,"两次密码不一样");
					return;
				}
				// Only pwd is measured because pwd2 is already known to be equal; lengths 6 and 12
				// are both accepted.
				if(pwd.length()<6 || pwd.length() >12){
					GlobalToast.showFailureToast(this,"密码为6至12位");
					return;
				}
				mHelper.modifyPassword(mobile,pwd,captcha);
				break;
			case R.id.iv_pwdretrieveset_pwd_clear:
				binding.edtPwdretrievesetPwd.getText().clear();
				break;
			case R.id.iv_pwdretrieveset_pwd2_clear:
				binding.edtPwdretrievesetPwd2.getText().clear();
				break;
			default:
				break;
		}
	}

	@Override
	public void showPasswordRetrievedResult(boolean bSuccess)
	{
		if (bSuccess)
		{
			// Only the confirm action ends the flow: removeAll finishes each stacked activity,
			// this one included, and clears the list. Dismissing the dialog instead leaves the
			// screen open.
			tip("确定", "修改成功", new TipDialog.onActionClickListener() {
				@Override
				public void onClickAction(int label) {
					PasswordRetrievedActivityStackeHelper.removeAll();
				}

				@Override
				public void onDismissAction() {}
			});
		}
		else
		{
			// On failure the entered passwords stay in place so the user can try again.
			tip("确定", "修改失败，请稍后重试", null);
		}
	}
}
