/*
 * Gives the Bluetooth setup entry point for the second device model. The main button opens
 * ConfigOONetWorkByBluetooth2Activity only if the confirmation checkbox is ticked; otherwise it
 * shows a failure toast. Both the underlined tip text and the configuration link open
 * ConfigEpalWifiWizardActivity. The timer field is cancelled and cleared both when the activity is
 * destroyed and when the loading dialog is dismissed.
 */
package com.zenritec.chatui.linkfandou;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.view.GlobalToast;

import java.util.Timer;

/**
 * 配置network主要类
 * */
public class ConfigOONetWorkByBTActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnDismissListener {
	private CheckBox chk_4sure;
	private Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configoonetwork_by_bt);
		AutoLayoutConifg.getInstance().init(this);
        configSideBar("返回", "配置蛋蛋Ⅱwifi");
		// Passes this activity to BaseActivity's loadingOnDismissListener as the
		// OnDismissListener, so onDismiss below runs when that dialog is dismissed.
		loadingOnDismissListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		((TextView)findViewById(R.id.text_wificonfig_tip)).setText(Html.fromHtml("<u>遇到问题?</u>"));
		findViewById(R.id.text_wificonfig_tip).setOnClickListener(this);
		chk_4sure = ((CheckBox)findViewById(R.id.chk_4sure));
		WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		findViewById(R.id.tv_configuration).setOnClickListener(this);
		QuasaraApplication.getInstance().addConfigNetWorkActivities(this);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			// The checkbox is the only gate: the user must confirm the device responded before the
			// Bluetooth step can start.
			if(chk_4sure.isChecked()){
				Intent intent = new Intent();
				intent.setClass(ConfigOONetWorkByBTActivity.this, com.zenritec.function.configrobot.view.ConfigOONetWorkByBluetooth2Activity.class);
				startActivity(intent);
			}else{
				GlobalToast.showFailureToast(getApplicationContext(), "请确保蛋蛋Ⅱ已响应", Toast.LENGTH_SHORT);
			}

			break;
		case R.id.text_wificonfig_tip:
		// Falls through: both ids open the same help wizard.
		case R.id.tv_configuration:
			startActivity(new Intent(this,ConfigEpalWifiWizardActivity.class));
			break;
		}
	}
	
	public void cancel(View view) {
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Resets the inherited isCancel flag once the dialog is gone.
		isCancel = false;
	}
}
