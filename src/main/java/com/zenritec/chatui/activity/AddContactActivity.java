/*
 * Lets the user type a username, shows it back as the user to add, and sends a friend request
 * through EMClient's contact manager. searchContact copies the typed text into toAddUsername and
 * the name row. addContact checks the displayed name against the current user and the contact
 * list. It then sends the request on a worker thread and reports the outcome on the UI thread with
 * a toast.
 */
package com.zenritec.chatui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.hyphenate.chat.EMClient;

/**
 * 添加好友页面
 */
public class AddContactActivity extends BaseActivity implements View.OnClickListener{
	private EditText editText;
	private LinearLayout searchedUserLayout;
	private TextView nameText;
	private Button searchBtn;
    private ImageView avatar;
	private InputMethodManager inputMethodManager;
	/**
	 * Holds the name that addContact sends. searchContact sets it before the emptiness check, so
	 * an empty entry still overwrites it.
	 */
	private String toAddUsername;
	private ProgressDialog progressDialog;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
        AutoLayoutConifg.getInstance().init(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_desktop).setOnClickListener(this);
		editText = (EditText) findViewById(R.id.edit_note);
		searchedUserLayout = (LinearLayout) findViewById(R.id.ll_user);
		nameText = (TextView) findViewById(R.id.name);
		searchBtn = (Button) findViewById(R.id.search);
        avatar=(ImageView)findViewById(R.id.avatar);
		inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
	}
	
	/**
	 * 查找contact
	 */
	public void searchContact(View v) {
		final String name = editText.getText().toString();
		String saveText = searchBtn.getText().toString();
		// Acts only while the button still shows the search label; with any other label the typed
		// text is ignored.
		if (getString(R.string.button_search).equals(saveText)) {
			toAddUsername = name;
			// Returns after toAddUsername is already set, so an empty search leaves the row
			// showing the previous name.
			if (TextUtils.isEmpty(name)) {
                showSimpleTip("确定","请输入用户名",null);
				return;
			}

			// 显示查找到的用户
			searchedUserLayout.setVisibility(View.VISIBLE);
			nameText.setText(toAddUsername);
		}

	}
	
	/**
	 *  添加contact
	 */
	public void addContact(View view){
        // nameText and toAddUsername are filled from the same text in searchContact, so checking
        // the shown name covers the name that is sent.
        if(QuasaraApplication.getInstance().getUserName().equals(nameText.getText().toString())){
            showSimpleTip("确定","不能添加自己",null);
            return;
        }

        if(QuasaraApplication.getInstance().getContactList().containsKey(nameText.getText().toString())){
            showSimpleTip("确定","此用户已是你的好友",null);
			return;
		}
		
		// Outside taps are blocked so the dialog stays up until one of the two runOnUiThread
		// blocks dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在发送请求...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		
		// addContact is a blocking network call, so it runs off the main thread; dialog and toast
		// work must come back through runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				
				try {
					String s = "加个好友呗";
					EMClient.getInstance().contactManager().addContact(toAddUsername, s);
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(getApplicationContext(), "发送请求成功,等待对方验证", Toast.LENGTH_LONG).show();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(getApplicationContext(), "请求添加好友失败:" + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}
	
	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View view) {
		// Both the back icon and the desktop icon fall through to the same finish call.
		switch (view.getId()) {
			case R.id.iv_desktop:
			case R.id.iv_back:
				finish();
				getRequestedOrientation();
				break;
			default:
				break;
		}
	}
}
