/*
 * Shows the user's groups with an add button that opens a small menu for creating or searching
 * groups. The list is read from the chat client in onCreate and read again in onResume with a
 * fresh adapter. As a result, groups joined or created on other screens appear on return. Row
 * clicks open a group chat or the new-group screen. The add-menu popup dims the window while shown
 * and restores it on dismiss.
 */
package com.zenritec.chatui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.GroupAdapter;
import com.zenritec.chatui.base.BaseActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.ixrotix.fdmall.util.AppUtil;

import java.util.List;

public class GroupsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy, so it points at this activity only while it
	 * exists.
	 */
	public static GroupsActivity instance;

	private final String TITLE = "群聊";
	private GroupAdapter groupAdapter;
	protected List<EMGroup> grouplist;
	private InputMethodManager inputMethodManager;
	private ListView groupListView;
	private ImageView IV_add;
	private PopupWindow POP_add;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_groups);

		AutoLayoutConifg.getInstance().init(this);
		configSideBar("返回", "群聊");
		instance = this;

		inputMethodManager = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		grouplist = EMClient.getInstance().groupManager().getAllGroups();

		groupListView = (ListView) findViewById(R.id.em_group_list);
		// The second lookup replaces the first; the list used below is R.id.list.
		groupListView = (ListView) findViewById(R.id.list);
		IV_add = (ImageView) findViewById(R.id.IV_add);
		IV_add.setOnClickListener(this);

		groupAdapter = new GroupAdapter(this, 1, grouplist);
		groupListView.setAdapter(groupAdapter);

		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int positon,
									long id) {
				// 新建群组的item
				if (positon != 0 ) {
					if(positon == groupAdapter.getCount() - 1){
						startActivityForResult(new Intent(GroupsActivity.this,
								NewGroupActivity.class), 0);
					}else{
						Intent intent = new Intent(GroupsActivity.this,
								ChatActivity.class);
						intent.putExtra("chatType", 2);
						intent.putExtra("groupId", groupAdapter.getItem(positon - 1).getGroupId());
						startActivityForResult(intent, 0);
					}
				}
			}
		});

		groupListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard on any list touch unless the soft input mode is state-hidden
				// or nothing has focus; returning false lets the list still handle scrolls and
				// clicks.
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&& getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(
							GroupsActivity.this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reading on each resume picks up groups joined or created on screens opened from here.
		grouplist = EMClient.getInstance().groupManager().getAllGroups();
		groupAdapter = new GroupAdapter(this, 1, grouplist);
		groupListView.setAdapter(groupAdapter);
		groupAdapter.notifyDataSetChanged();
	}

	private void showAddPop() {
		// The popup is built once and reused; only the first call inflates it and sizes it to a
		// third of the screen width by a quarter of the height, such as 360 by 480 on a 1080 by
		// 1920 screen.
		if (POP_add == null) {
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.view_groups_add, null);
			contentView.findViewById(R.id.TV_create).setOnClickListener(this);
			contentView.findViewById(R.id.TV_add).setOnClickListener(this);

			POP_add = new PopupWindow(contentView, Math.round(AppUtil
					.getScreenWidth() / 3.0f), Math.round(AppUtil
					.getScreenHeight() / 4.0f));
		}

		// 0x000000 has zero alpha, so the popup background is fully transparent.
		ColorDrawable cd = new ColorDrawable(0x000000);
		POP_add.setBackgroundDrawable(cd);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims this activity's window to 40 percent opacity while the popup is open; the dismiss
		// listener sets it back to 1.
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		POP_add.setOutsideTouchable(true);
		POP_add.setFocusable(true);
		// Shifted left by a tenth of the screen width, 108 pixels at a width of 1080, and one
		// pixel down from the add icon.
		POP_add.showAsDropDown(IV_add, -Math.round(AppUtil.getScreenWidth() / 10.0f), 1);

		POP_add.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.IV_add:
			showAddPop();
			break;
		case R.id.TV_create:
			startActivity(new Intent(this, NewGroupActivity.class));
			// Dismissing after starting the activity also restores the window alpha through the
			// dismiss listener.
			POP_add.dismiss();
			break;
		case R.id.TV_add:
			startActivity(new Intent(this, GroupSeachActivity.class));
			POP_add.dismiss();
			break;

		}
	}

}
