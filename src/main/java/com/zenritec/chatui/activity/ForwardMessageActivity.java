package com.zenritec.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.model.ContacterModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择转发对象：第一行进入群组列表，其余为联系人，选中后打开与其的聊天
 */
public class ForwardMessageActivity extends BaseActivity {

	public static ForwardMessageActivity activityInstance;

	private final List<ContacterModel> contacts = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityInstance = this;
		final String forwardMsgId = getIntent().getStringExtra("forward_msg_id");
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		adapter.add("群聊");
		for (ContacterModel contact : QuasaraApplication.getInstance().getContactList().values()) {
			if (!"item_new_friends".equals(contact.getUsername()) && !"item_groups".equals(contact.getUsername())) {
				contacts.add(contact);
				adapter.add(QuasaraApplication.getInstance().getRemarks(contact.getUsername()));
			}
		}
		ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					startActivity(new Intent(ForwardMessageActivity.this, GroupListActivity.class)
							.putExtra("flag", 1)
							.putExtra("forward_msg_id", forwardMsgId)
							.putExtra("attribute", getIntent().getStringExtra("attribute")));
				} else {
					startActivity(new Intent(ForwardMessageActivity.this, ChatActivity.class)
							.putExtra("chatType", 1)
							.putExtra("userId", contacts.get(position - 1).getUsername())
							.putExtra("forward_msg_id", forwardMsgId));
					finish();
				}
			}
		});
		setContentView(listView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activityInstance == this) {
			activityInstance = null;
		}
	}
}
