/*
 * Shows the message settings screen and looks up four switch images, two layout rows and two plain
 * views. The four images all use this activity as their click listener, and onClick only reads the
 * clicked view's id. The options object fetched from EMClient is not kept.
 */
package com.zenritec.chatui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.hyphenate.chat.EMClient;

public class MessageSettingActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout shockNotify,voiceNotify;
	private View view1,view2;
	private ImageView notify,voice,shock,play;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_setting);
		AutoLayoutConifg.getInstance().init(this);
		configSideBar("返回","消息设置");
		notify=(ImageView)findViewById(R.id.tt_switch_me_notify);
		voice=(ImageView)findViewById(R.id.bt_switch_me_voice);
		shock=(ImageView)findViewById(R.id.tt_switch_me_shock);
		play=(ImageView)findViewById(R.id.bt_switch_me_play);
		// All four switches share the single onClick below, which can tell them apart only by view
		// id.
		notify.setOnClickListener(this); 
		voice.setOnClickListener(this);
		shock.setOnClickListener(this);
		play.setOnClickListener(this);
		shockNotify = (LinearLayout)findViewById(R.id.shockNotify);
		voiceNotify = (LinearLayout)findViewById(R.id.ll_voicenotify);
		view1 = findViewById(R.id.v_view1); 
		view2 = findViewById(R.id.v_view2);
		EMClient.getInstance().getOptions();
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}
}
