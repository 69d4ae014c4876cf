/*
 * Shows one contact's nickname, account and role, and lets the user pick a nickname or role from
 * drop-down popups and then either add the contact or save changes to the relationship. onCreate
 * reads the contact from the intent, and the flag extra decides whether the add button or the save
 * row is shown. Adding sends a friend_add message and starts a timeout timer. Saving posts the
 * change over HTTP on a worker thread, which reports to mHandler, and also sends a friend_modify
 * message. Replies arrive through onEvent, which uses flag1 to tell which action they answer.
 */
package com.zenritec.chatui.family;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.Chat_C;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.event.MusicEvent;
import com.zenritec.chatui.utils.DialogUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.util.HttpUtil;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CantactDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView nickName;
	private TextView userId;
	private Button add;
	private ListView listView;
	private List<String> list;

	private List<String> roleList;

	private TextView nick;
	private PopupWindow groupPopup;
	private TextView group;
	private ListView groupListView;
	private ClassifyAdapter groupAdapter;
	private View groupPopupView;

	private ClassifyAdapter adapter;
	private PopupWindow nickPopup;
	private View nickPopupView;

	private LinearLayout line;
	private Dialog dialog;
	private EditText et;
	private Button queding, quxiao;
	private String userNick;
	private String id;
	private Gson gson;

	private Family friends;
	private WindowManager wm;
	/**
	 * Copied from the flag intent extra: 0 shows the save row and hides the add button, and any
	 * other value does the reverse.
	 */
	private int flag;

	/**
	 * Stays 0 until add or save is pressed, so onEvent takes no action on events that arrive
	 * before then.
	 */
	private int flag1 = 0; // 1为添加 2为修改好友关系
	private int modifyID; // 修改关系id
	private String roleType;

	private Timer timer;

	/**
	 * Not read or changed here; it is only passed on to the relation request.
	 */
	private int isBind;

	private String old_name; // 原始称呼
	private String oldRole; // 原始关系
	private String role;// 关系

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cantact_detail);
		AutoLayoutConifg.getInstance().init(this);
		QuasaraApplication.addScheduleActivities(this);
		EventBus.getDefault().register(this);
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		findViewById(R.id.nickView).setOnClickListener(this);
		findViewById(R.id.groupVeiw).setOnClickListener(this);
		nickName = (TextView) findViewById(R.id.titleNickName);
		userId = (TextView) findViewById(R.id.userId);

		Intent intent = getIntent();
		userNick = intent.getStringExtra("nickname");
		// Snapshot of the starting nickname, compared on save to detect whether anything changed.
		old_name = userNick;
		id = intent.getStringExtra("userId");
		role = intent.getStringExtra("role");

		flag = intent.getIntExtra("flag", 0);

		modifyID = intent.getIntExtra("id", 0);
		isBind = intent.getIntExtra("isBind", 0);

		nickName.setText(userNick);
		userId.setText("帐号:" + id);

		nick = (TextView) findViewById(R.id.nickName);
		nick.setText(userNick);
		group = (TextView) findViewById(R.id.group);

		// The role extra must be present because equals is called on it; any value other than
		// friend is shown as the guardian label.
		if (role.equals("friend")) {
			role = "亲戚朋友";
			oldRole = "亲戚朋友";
		} else {
			role = "监护人";
			oldRole = "监护人";
		}

		group.setText(role);
		add = (Button) findViewById(R.id.add);
		add.setOnClickListener(this);

		line = (LinearLayout) findViewById(R.id.line);
		line.setOnClickListener(this);

		if (flag == 0) {
			add.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.GONE);
		}

		list = new ArrayList<String>();
		list.add("爸爸");
		list.add("妈妈");
		list.add("爷爷");
		list.add("奶奶");
		list.add("姥姥");
		list.add("姥爷");
		// The custom entry must stay last, because the nickname click handler treats position
		// list.size() - 1 as custom.
		list.add("+自定义");

		roleList = new ArrayList<String>();
		roleList.add("监护人");
		roleList.add("亲戚朋友");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.groupVeiw:
				shoupopupwindow2();
				break;
			case R.id.nickView:
				shoupopupwindow();
				break;
			case R.id.sure:
				dialog.dismiss();
				nick.setText(et.getText().toString());
				nickName.setText(et.getText().toString());
				break;
			case R.id.add:
				// Set before sending so that the reply handled in onEvent is read as an add
				// result.
				flag1 = 1;
				if (group.getText().toString().equals("监护人")) {
					// The role is taken from the displayed group label, so it matches the last
					// popup choice.
					roleType = "guardian";
				} else {
					roleType = "friend";
				}
				friends = new Family("哈哈", roleType, id, nick.getText().toString());
				gson = new Gson();
				sendMessage("friend_add:" + gson.toJson(friends));

				// 超时未收到回复则视为添加失败
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Cancelling inside the task lets the timer thread end; the toast is
						// posted through runOnUiThread because the task runs on that thread.
						timer.cancel();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								endloading();
								Toast.makeText(CantactDetailActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
							}
						});

					}
				}, Chat_C.TIMER_V);
				break;
			case R.id.quxiao:
				dialog.dismiss();
				break;
			case R.id.line:
				flag1 = 2;
				// If neither the nickname nor the role changed, the screen closes without sending
				// anything.
				if (old_name.equals(nick.getText().toString()) && oldRole.equals(role)) {
					finish();
				} else {
					if (group.getText().toString().equals("监护人")) {
						roleType = "guardian";
					} else {
						roleType = "friend";
					}
					friends = new Family("哈哈", roleType, id, nick.getText().toString());
					//修改好友关系

					modifyFriendship(friends);

					gson = new Gson();
					sendMessage("friend_modify:" + gson.toJson(friends));
				}


				break;
		}
	}

	/**
	 * 修改好友关系
	 */
	private void modifyFriendship(final Family family) {
		loading();
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Defaults to 0 when the id extra was missing.
				params.add(new BasicNameValuePair("id", modifyID + ""));
				params.add(new BasicNameValuePair("epalId", QuasaraApplication.boundmachine));
				params.add(new BasicNameValuePair("friendId", family.getUsername() + ""));
				params.add(new BasicNameValuePair("friendName", family.getName() + ""));
				params.add(new BasicNameValuePair("role", family.getRole() + ""));

				params.add(new BasicNameValuePair("isBind", isBind + ""));
				String result = HttpUtil.doPost("https://api.vendor.example/wechat/api/saveDeviceRelation", params);

				// A response containing EXCEPTION is handled like a parse failure, as code 0.
				if (result.contains("EXCEPTION")) {
					mHandler.sendEmptyMessage(0);
					return;
				}

				try {

					JSONObject job = new JSONObject(result);
					// This local shadows the flag field; success 1 maps to code 3 and any other
					// value to code 4.
					int flag = job.getInt("success");

					if (flag == 1) {
						mHandler.sendEmptyMessage(3);
					} else {
						mHandler.sendEmptyMessage(4);
					}

				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(0);
				}

			}
		}.start();
	}

	/**
	 * Created on the main thread, so messages from the worker run on the UI thread; each one first
	 * ends the loading indicator.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			endloading();
			switch (msg.what) {
				case 0:
					GlobalToast.showFailureToast(getApplicationContext(), "访问失败，请稍后再试", Toast.LENGTH_LONG);
					finish();
					break;
				case 3:
					GlobalToast.showSuccessToast(getApplicationContext(), "修改成功", Toast.LENGTH_LONG);
					finish();
					break;
				case 4:
					GlobalToast.showFailureToast(getApplicationContext(), "修改失败，请稍后重试", Toast.LENGTH_LONG);
					// Unlike codes 0 and 3, a rejected change keeps the screen open so the user
					// can try again.
					break;

			}
		}
	};

	public void shoupopupwindow() {
		// The popup is built on the first call only and is reused afterwards, keeping its list and
		// click handler.
		if (nickPopup == null) {

			View view = LayoutInflater.from(this).inflate(R.layout.popup_lay,
					null);
			nickPopupView = view;
			int width = wm.getDefaultDisplay().getWidth();
			// Integer division sizes a square popup at two fifths of the screen width, for example
			// 1080 px gives 216 * 2 = 432 px.
			nickPopup = new PopupWindow(view, width / 5 * 2, width / 5 * 2);
			listView = (ListView) view.findViewById(R.id.groupListView);
			adapter = new ClassifyAdapter(this, list);
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Preset entries are copied into both the nickname field and the title; the
					// last entry opens the custom dialog instead.
					if (position != list.size() - 1) {
						nick.setText(list.get(position));
						nickName.setText(list.get(position));
					} else {
						initPopuWindow();
					}

					nickPopup.dismiss();
				}
			});
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		// Each show dims the activity window to 0.4 alpha, and the dismiss listener restores it to
		// 1.
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		nickPopup.setBackgroundDrawable(cd);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		nickPopup.setOutsideTouchable(true);
		nickPopup.setFocusable(true);
		nickPopup.showAsDropDown(nick, 0, 0);
		nickPopup.update();
		nickPopup
				.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						WindowManager.LayoutParams lp = getWindow()
								.getAttributes();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
				});
	}

	public void shoupopupwindow2() {
		if (groupPopup == null) {

			View view = LayoutInflater.from(this).inflate(R.layout.popup_lay,
					null);
			groupPopupView = view;
			int width = wm.getDefaultDisplay().getWidth();
			groupPopup = new PopupWindow(view, width / 5 * 2, width / 5 * 2);
			groupListView = (ListView) view.findViewById(R.id.groupListView);
			groupAdapter = new ClassifyAdapter(this, roleList);
			groupListView.setAdapter(groupAdapter);

			groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					group.setText(roleList.get(position));
					// Updating role as well as the label lets the save check notice a changed
					// role.
					role = roleList.get(position);
					groupPopup.dismiss();
				}
			});
			groupListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		groupPopup.setBackgroundDrawable(cd);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		groupPopup.setOutsideTouchable(true);
		groupPopup.setFocusable(true);
		groupPopup.showAsDropDown(group, 0, 0);
		groupPopup.update();
		groupPopup
				.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						WindowManager.LayoutParams lp = getWindow()
								.getAttributes();
						lp.alpha = 1f;
						getWindow().setAttributes(lp);
					}
				});
	}

	/**
	 * A new dialog is inflated on every call, replacing the dialog and et fields; its buttons are
	 * routed to onClick, where sure copies the text.
	 */
	public void initPopuWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.custom_layout,
				null);

		quxiao = (Button) view.findViewById(R.id.quxiao);
		queding = (Button) view.findViewById(R.id.sure);
		quxiao.setOnClickListener(this);
		queding.setOnClickListener(this);
		et = (EditText) view.findViewById(R.id.editText);
		((View) et.getParent()).setVisibility(View.VISIBLE);

		TextView text = (TextView) view.findViewById(R.id.text);
		text.setText("自定义称呼");

		dialog = DialogUtil.showDialogAtCenter(this, view);
		dialog.show();
	}

	/**
	 * 接收消息
	 */
	public void onEvent(MusicEvent event) {
		String msg = event.getMsg();
		endloading();

		if (timer != null){
			timer.cancel();
		}

		// Success is assumed for any message without the fail marker, as long as an add is
		// pending.
		if (msg.contains("friend_add_fail") && flag1 == 1) {
			Toast.makeText(this, "添加失败", Toast.LENGTH_SHORT).show();
		} else if (flag1 == 1) {
			Toast.makeText(this, "添加成功,等待对方同意", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, FamilyManageActivity.class);
			startActivity(intent);
			QuasaraApplication.finishScheduleActivities();
		}


		if (msg.contains("friend_modify_fail") && flag1 == 2) {
			Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
		} else if (flag1 == 2) {
			Intent intent = new Intent(this, FamilyManageActivity.class);
			startActivity(intent);
			QuasaraApplication.finishScheduleActivities();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer here stops a timeout toast from firing after the screen is gone;
		// unregister matches the register in onCreate.
		if (timer != null) {
			timer.cancel();
		}
		EventBus.getDefault().unregister(this);
	}

	public void back(View v) {
		finish();
	}
}
