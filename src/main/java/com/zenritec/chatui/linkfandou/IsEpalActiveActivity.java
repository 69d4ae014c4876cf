/*
 * Entry screen for binding an "eggy" robot, with two routes. The underlined tip text sets the
 * shared MainActivity.deviceType to "eggy" and opens the network configuration screen. The bind
 * button moves on to BindEpalActivity only after the user ticks the confirmation checkbox;
 * otherwise it shows a tip dialog and stays put. The screen also registers itself in the
 * application's list of network-configuration activities.
 */
package com.zenritec.chatui.linkfandou;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.activity.MainActivity;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.function.configrobot.view.ConfigEpalNetworkActivity;

public class IsEpalActiveActivity extends BaseActivity {
	private TextView tv;
	private TextView tv_toBind;
	private CheckBox box;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_epal_one);
		AutoLayoutConifg.getInstance().init(this);
		configSideBar("返回", "绑定蛋蛋I");
		QuasaraApplication.getInstance().addConfigNetWorkActivities(this);
		box=(CheckBox)findViewById(R.id.cb);
		tv=(TextView)findViewById(R.id.tv_tip3);
		// setFlags replaces all paint flags, which clears anti-aliasing; the next line turns it
		// back on.
		tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		tv.getPaint().setAntiAlias(true);//抗锯齿
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This static value is written before the configuration screen starts, so it is
				// already set when that screen runs.
				MainActivity.deviceType="eggy";
				Intent intent = new Intent(IsEpalActiveActivity.this,ConfigEpalNetworkActivity.class);
				startActivity(intent);
			}
		});
		tv_toBind=(TextView)findViewById(R.id.tv_bind);
		tv_toBind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checkbox is the only gate; nothing checks the robot's real server state.
				if (!box.isChecked()) {
					showSimpleTip("确定", "请确保机器人已经连接服务器", null);
					return;
				}
				Intent intent = new Intent(IsEpalActiveActivity.this,BindEpalActivity.class);
				startActivity(intent);
			}
		});
	}
}
