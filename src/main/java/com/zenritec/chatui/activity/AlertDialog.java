package com.zenritec.chatui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 对话框样式的确认界面：显示msg，点确定返回RESULT_OK；aborted为true时另有取消按钮
 */
public class AlertDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(padding, padding, padding, padding);
		TextView tv_msg = new TextView(this);
		tv_msg.setText(getIntent().getStringExtra("msg"));
		root.addView(tv_msg);
		LinearLayout buttons = new LinearLayout(this);
		if (getIntent().getBooleanExtra("aborted", false)) {
			Button btn_cancel = new Button(this);
			btn_cancel.setText("取消");
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_CANCELED);
					finish();
				}
			});
			buttons.addView(btn_cancel);
		}
		Button btn_ok = new Button(this);
		btn_ok.setText("确定");
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		buttons.addView(btn_ok);
		root.addView(buttons);
		setContentView(root);
	}
}
