package com.zenritec.chatui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroupManager;

/**
 * 新建群组：输入群名和简介后创建，创建者为群主
 */
public class NewGroupActivity extends BaseActivity {

	private EditText et_groupName;
	private EditText et_description;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		et_groupName = new EditText(this);
		et_groupName.setHint("群组名称");
		root.addView(et_groupName);
		et_description = new EditText(this);
		et_description.setHint("群组简介");
		root.addView(et_description);
		Button btn_create = new Button(this);
		btn_create.setText("创建");
		btn_create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createGroup();
			}
		});
		root.addView(btn_create);
		setContentView(root);
	}

	private void createGroup() {
		final String groupName = et_groupName.getText().toString().trim();
		if (TextUtils.isEmpty(groupName)) {
			GlobalToast.showFailureToast(this, "请输入群组名称");
			return;
		}
		final String description = et_description.getText().toString();
		loading();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMClient.getInstance().groupManager().createGroup(groupName, description, new String[0], "",
							new EMGroupManager.EMGroupOptions());
					runOnUiThread(new Runnable() {
						public void run() {
							endloading();
							GlobalToast.showSuccessToast(NewGroupActivity.this, "创建成功");
							setResult(RESULT_OK);
							finish();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							endloading();
							GlobalToast.showFailureToast(NewGroupActivity.this, "创建失败");
						}
					});
				}
			}
		}).start();
	}
}
