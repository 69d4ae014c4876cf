/*
 * Looks up a group on the server by the id typed into the search box and lets the user join it.
 * search and add each check the network, show a loading indicator and run the blocking client call
 * on a new thread. That thread only posts a message code to handler, which ends the loading
 * indicator and then updates the views or shows a toast. add joins the group whose id the last
 * search stored in key. onDestroy drops pending messages, so results from a thread still running
 * are not handled after the screen closes.
 */
package com.zenritec.chatui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.utils.KeyBoardUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.util.AppUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

/**
 * 查找和加入群
 *
 */
public class GroupSeachActivity extends BaseActivity implements
		TextView.OnEditorActionListener, View.OnClickListener {

	private EditText EDT_search;
	private String key;
	private TextView TV_groupid, TV_groupowner, TV_groupdescription;
	/**
	 * Message codes posted by the worker threads and switched on in handler; REQUESTFINISH carries
	 * the found group as msg.obj, and the others carry nothing.
	 */
	private final int REQUESTFINISH = 0;
	private final int NOFOUND = 1;
	private final int ADDCOMPLETE = 2;
	private final int ADDEXCEPTION = 3;
	private final int ADDPRIVATEEXCEPTION = 4;
	private final int SEARCHEXCEPTION = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupsearch);
		AutoLayoutConifg.getInstance().init(this);

		findViewById(R.id.BTN_back).setOnClickListener(this);
		findViewById(R.id.TV_cancle).setOnClickListener(this);
		findViewById(R.id.BTN_seach).setOnClickListener(this);
		findViewById(R.id.BTN_add).setOnClickListener(this);

		TV_groupid = (TextView) findViewById(R.id.TV_groupid);
		TV_groupowner = (TextView) findViewById(R.id.TV_groupowner);
		TV_groupdescription = (TextView) findViewById(R.id.TV_groupdescription);

		EDT_search = (EditText) findViewById(R.id.EDT_search);
		EDT_search.setOnEditorActionListener(this);
	}

	@Override
	public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
		// Only the IME search action starts a lookup, but returning true consumes every editor
		// action, so other actions get no default handling.
		if (arg1 == EditorInfo.IME_ACTION_SEARCH) {
			search();
			KeyBoardUtil.hideKeyboard(EDT_search);
		}

		return true;
	}

	private void search() {
		// The text is stored as typed with no trimming, so an entry of only spaces is not empty
		// and is sent to the server.
		key = EDT_search.getText().toString();
		// With no network the empty-id check is never reached, so the network toast wins.
		if (!AppUtil.isNetWorkAvaible()) {
			GlobalToast.showFailureToast(GroupSeachActivity.this,
					"当前网络不可用", Toast.LENGTH_SHORT);
			return;
		}
		if (key.isEmpty()) {
			GlobalToast.showFailureToast(GroupSeachActivity.this, "请输入群id", Toast.LENGTH_SHORT);
			return;
		}
		loading("正在查找");
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					EMGroup group = EMClient.getInstance().groupManager()
							.getGroupFromServer(key);
					// obtainMessage ties the message to handler, so the group is handed over to
					// handler's thread instead of touching views from this worker thread.
					Message msg = handler.obtainMessage(REQUESTFINISH, group);
					handler.sendMessage(msg);
				} catch (HyphenateException e) {
					e.printStackTrace();
					String ex_msg = e.getMessage();
					// Only a failure whose message has this text becomes NOFOUND. Other failures
					// post SEARCHEXCEPTION.
					if (ex_msg != null
							&& ex_msg
									.contains("no group on server with groupid")) {
						handler.sendEmptyMessage(NOFOUND);
					} else {
						handler.sendEmptyMessage(SEARCHEXCEPTION);
					}
				}
			};
		}.start();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.BTN_back:
		case R.id.TV_cancle:
			finish();
			break;
		case R.id.BTN_add:
			add();
			break;
		case R.id.BTN_seach:
			search();
			break;

		}
	}

	private void add() {
		if (!AppUtil.isNetWorkAvaible()) {
			GlobalToast.showFailureToast(GroupSeachActivity.this,
					"当前网络不可用", Toast.LENGTH_SHORT);
			return;
		}
		loading("正在加入");
		new Thread() {
			public void run() {
				try {
					// 加入群聊
					EMClient.getInstance().groupManager().joinGroup(key);
					handler.sendEmptyMessage(ADDCOMPLETE);
				} catch (HyphenateException e) {
					// A join refused with this message is answered by leaving the group again
					// before the private-group failure is shown; if that leave fails, the error is
					// only printed and the same message is still posted.
					if (e.getMessage().contains(
							"Membership is required to enter this room")) {
						try {
							EMClient.getInstance().groupManager()
									.leaveGroup(key);
						} catch (HyphenateException e1) {
							e1.printStackTrace();
						}
						handler.sendEmptyMessage(ADDPRIVATEEXCEPTION);
					} else {
						handler.sendEmptyMessage(ADDEXCEPTION);
					}
				}
			};
		}.start();
	}

	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the activity,
	 * and all view updates below run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message code ends the loading indicator, whether the call succeeded or failed.
			endloading();
				switch (msg.what) {
				case REQUESTFINISH:
					// A successful search clears any earlier not-found page before showing the
					// group panel.
					hideErrorPage();
					findViewById(R.id.RLAY_groupinfo).setVisibility(View.VISIBLE);
					EMGroup group = (EMGroup) msg.obj;
					TV_groupid.setText(group.getGroupName() + "(群id:"
							+ group.getGroupId() + ")");
					TV_groupowner.setText("群主:" + group.getOwner());
					// A null or empty description falls back to the placeholder, so an empty one
					// shows as 描述:暂无描述.
					String description = "暂无描述";
					if (group.getDescription() != null
							&& !group.getDescription().isEmpty()) {
						description = group.getDescription();
					}
					TV_groupdescription.setText("描述:" + description);
					break;
				case NOFOUND:
					showErrorPage("抱歉，没有找到", null);
					break;
				case ADDCOMPLETE:
					GlobalToast.showSuccessToast(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT);
					break;
				case ADDEXCEPTION:
					GlobalToast.showFailureToast(getApplicationContext(), "添加失败,请稍后再试", Toast.LENGTH_SHORT);
					break;
				case ADDPRIVATEEXCEPTION:
					GlobalToast.showFailureToast(getApplicationContext(), "添加失败,该群为私有群", Toast.LENGTH_LONG);
					break;
				case SEARCHEXCEPTION:
					GlobalToast.showFailureToast(getApplicationContext(), "查找失败,请稍后再试", Toast.LENGTH_SHORT);
					break;
				}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes every pending message and callback for this handler.
		handler.removeCallbacksAndMessages(null);
	}

}
