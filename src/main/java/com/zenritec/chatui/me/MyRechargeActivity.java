/*
 * Shows six recharge tiers. A tap opens ChoicePayOfBuyDouBiActivity with the chosen price as an
 * int extra named "price". The activity also registers itself with
 * QuasaraApplication.addShopActivities on creation.
 */
package com.zenritec.chatui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.pay.ChoicePayOfBuyDouBiActivity;

public class MyRechargeActivity extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout rela1;
	private RelativeLayout rela2;
	private RelativeLayout rela3;
	private RelativeLayout rela4;
	private RelativeLayout rela5;
	private RelativeLayout rela6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_myrecharge);
		AutoLayoutConifg.getInstance().init(this);
		QuasaraApplication.addShopActivities(this);
		rela1 = (RelativeLayout) findViewById(R.id.myrecharge_rela1);
		rela2 = (RelativeLayout) findViewById(R.id.myrecharge_rela2);
		rela3 = (RelativeLayout) findViewById(R.id.myrecharge_rela3);
		rela4 = (RelativeLayout) findViewById(R.id.myrecharge_rela4);
		rela5 = (RelativeLayout) findViewById(R.id.myrecharge_rela5);
		rela6 = (RelativeLayout) findViewById(R.id.myrecharge_rela6);
		rela1.setOnClickListener(this);
		rela2.setOnClickListener(this);
		rela3.setOnClickListener(this);
		rela4.setOnClickListener(this);
		rela5.setOnClickListener(this);
		rela6.setOnClickListener(this);
		this.configSideBar("返回","充值豆币");
	}
	
	
	@Override
	public void onClick(View v) {
		// A new intent is built on every click; a view id that is not matched below starts
		// nothing.
		Intent intent = new Intent(this,ChoicePayOfBuyDouBiActivity.class);
		switch (v.getId()) {

		// The tiles map to prices in order: rela1 to 6, rela2 to 12, rela3 to 18, rela4 to 30,
		// rela5 to 50 and rela6 to 88.
		case R.id.myrecharge_rela1:
			intent.putExtra("price", 6);
			startActivity(intent);
			
		break;
		case R.id.myrecharge_rela2:
			intent.putExtra("price", 12);
			startActivity(intent);
		break;
		case R.id.myrecharge_rela3:
			intent.putExtra("price", 18);
			startActivity(intent);
		break;
		case R.id.myrecharge_rela4:
			intent.putExtra("price", 30);
			startActivity(intent);
		break;
		case R.id.myrecharge_rela5:
			intent.putExtra("price", 50);
			startActivity(intent);
		break;
		case R.id.myrecharge_rela6:
			intent.putExtra("price", 88);
			startActivity(intent);
		break;
		}
	}
	
	
}
