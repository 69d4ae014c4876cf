/*
 * Lets the user add a friend either by opening AddContactActivity or by scanning a QR code, and
 * shows the user's own account as text and as a QR code. The code text is "FD_USER_ACCOUNT:"
 * followed by the user name. A scan result with that prefix has it stripped and is passed to
 * addContact. addContact checks the account locally, then sends a contact request through EMClient
 * on a background thread.
 */
package com.zenritec.chatui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.utils.ViewUtil;
import com.google.zxing.WriterException;
import com.hyphenate.chat.EMClient;
import com.zxing.util.EncodingHandler;
import com.zxing.view.CaptureActivity;

public class ChoiceAddTypeActivity extends BaseActivity implements View.OnClickListener{
	private final String TITLE = "选择添加方式";
	private TextView number;
	private ImageView pic;
	Bitmap qrCodeBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitiy_choiceaddtype);
		AutoLayoutConifg.getInstance().init(this);
		configSideBar("返回", TITLE);

		findViewById(R.id.btn_choice_addfriend).setOnClickListener(this);
		findViewById(R.id.btn_choice_addfriend_scan).setOnClickListener(this);//扫一扫

		number = findViewById(R.id.tv_mylogin_user);
		pic = findViewById(R.id.user_qrcode);
		number.setText("我的帐号："+QuasaraApplication.getInstance().getUserName());
		try {
			// Sized to the screen width; if encoding fails the stack trace is printed and the
			// image stays empty.
			qrCodeBitmap =  EncodingHandler.createQRCode("FD_USER_ACCOUNT:" + QuasaraApplication.getInstance().getUserName(), ViewUtil.getScreenWidth());
			pic.setImageBitmap(qrCodeBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_choice_addfriend:	// 添加好友方式
			startActivity(new Intent(this, AddContactActivity.class));
			break;
		case R.id.btn_choice_addfriend_scan://添加好友扫一扫功能
			Intent intent = new Intent(this, CaptureActivity.class);
			// Passes the extra flag 1 to CaptureActivity; its reply is read in onActivityResult.
			intent.putExtra("flag",1);
			startActivityForResult(intent,1);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code: code 1 carries the scanned text in the "result" extra, and
		// other codes are ignored.
		switch (resultCode){
			case 1:
				String account = data.getStringExtra("result");
				// Accepts only text in this screen's own QR format; for example
				// "FD_USER_ACCOUNT:alice" yields the alias "alice".
				if (!account.startsWith("FD_USER_ACCOUNT:")){
					showSimpleTip("确定","请扫描正确的好友二维码",null);
				} else {
					addContact(account.substring("FD_USER_ACCOUNT:".length()));
				}
				break;
		}
	}
	/**
	 * 添加contact
	 */
	public void addContact(final String alias) {

		// These local checks run on the UI thread before any network call; the user's own account
		// and existing contacts are rejected with a tip.
		if (QuasaraApplication.getInstance().getUserName().equals(alias)) {
			showSimpleTip("确定","不能添加自己",null);
			return;
		}
		// 先检查本地好友列表是否存在该好友
		if (QuasaraApplication.getInstance().getContactList().containsKey(alias)) {
			showSimpleTip("确定","此用户已是你的好友",null);
			return;

		}

		loading();
		// The request is made off the UI thread. Both success and failure return through
		// runOnUiThread to end loading and show a Toast.
		new Thread(new Runnable() {
			public void run() {
				try {
					String s = "加个好友呗";
					EMClient.getInstance().contactManager().addContact(alias, s);
					runOnUiThread(new Runnable() {
						public void run() {
							endloading();
							Toast.makeText(getApplicationContext(), "发送请求成功,等待对方验证", Toast.LENGTH_LONG).show();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							endloading();
							Toast.makeText(getApplicationContext(), "请求添加好友失败:" + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}

	public void back(View view) {
		finish();
	}
}
