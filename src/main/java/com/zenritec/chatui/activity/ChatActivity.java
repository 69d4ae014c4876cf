package com.zenritec.chatui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.base.BaseActivity;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.List;

/**
 * 环信文字聊天。chatType为1时与userId单聊，为2时在groupId群里聊；
 * 带share时进入后把分享的指令发到该会话。
 */
public class ChatActivity extends BaseActivity {

	public static ChatActivity activityInstance;

	private int chatType;
	private String toChatUsername;
	private ArrayAdapter<String> adapter;
	private EditText et_input;
	private TextView tv_surveillance;

	private EMMessageListener msgListener = new EMMessageListener() {
		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshMessages();
				}
			});
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
		}

		@Override
		public void onMessageRead(List<EMMessage> messages) {
		}

		@Override
		public void onMessageDelivered(List<EMMessage> messages) {
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityInstance = this;
		chatType = getIntent().getIntExtra("chatType", 1);
		toChatUsername = chatType == 1 ? getIntent().getStringExtra("userId") : getIntent().getStringExtra("groupId");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView tv_title = new TextView(this);
		tv_title.setText(chatType == 1 ? QuasaraApplication.getInstance().getNickName(toChatUsername) : toChatUsername);
		root.addView(tv_title);
		tv_surveillance = new TextView(this);
		tv_surveillance.setText("语音监控中");
		tv_surveillance.setVisibility(View.GONE);
		root.addView(tv_surveillance);
		ListView lv_messages = new ListView(this);
		adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		lv_messages.setAdapter(adapter);
		root.addView(lv_messages, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bottom = new LinearLayout(this);
		et_input = new EditText(this);
		bottom.addView(et_input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button btn_send = new Button(this);
		btn_send.setText("发送");
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = et_input.getText().toString();
				if (!TextUtils.isEmpty(text)) {
					sendText(text);
					et_input.getText().clear();
				}
			}
		});
		bottom.addView(btn_send);
		root.addView(bottom);
		setContentView(root);

		EMClient.getInstance().chatManager().addMessageListener(msgListener);
		String share = getIntent().getStringExtra("share");
		if (savedInstanceState == null && !TextUtils.isEmpty(share)) {
			sendMessagetoSpecial(toChatUsername, share, chatType);
			sendText("分享课程：" + getIntent().getStringExtra("courseName"));
		}
		refreshMessages();
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	/**
	 * 语音监控打开或关闭后更新提示
	 */
	public void remindSwitchVoiceSurveillance(boolean isOpen) {
		tv_surveillance.setVisibility(isOpen ? View.VISIBLE : View.GONE);
	}

	private void sendText(String text) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(chatType == 1 ? EMMessage.ChatType.Chat : EMMessage.ChatType.GroupChat);
		message.setTo(toChatUsername);
		message.addBody(new EMTextMessageBody(text));
		EMClient.getInstance().chatManager().sendMessage(message);
		refreshMessages();
	}

	/**
	 * 显示会话里的文字消息
	 */
	private void refreshMessages() {
		adapter.clear();
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
		if (conversation == null) {
			return;
		}
		for (EMMessage message : conversation.getAllMessages()) {
			if (message.getBody() instanceof EMTextMessageBody) {
				adapter.add(QuasaraApplication.getInstance().getNickName(message.getFrom()) + "："
						+ ((EMTextMessageBody) message.getBody()).getMessage());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EMClient.getInstance().chatManager().removeMessageListener(msgListener);
		if (activityInstance == this) {
			activityInstance = null;
		}
	}
}
