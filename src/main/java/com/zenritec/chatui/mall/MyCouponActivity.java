/*
 * Shows the current member's coupons from the getCoupons endpoint and, when launched with flag 0,
 * lets the user pick one to apply to an order. onCreate checks connectivity first. Only when a
 * network is connected does it send the request and install the item-click and not-use listeners;
 * otherwise it just shows a toast. The response is parsed into list and bound through
 * MyCouponAdapter. A pick goes back to the caller with result code 5, carrying deduction and, for
 * a real coupon, couponsId.
 */
package com.zenritec.chatui.mall;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.util.NatureSimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyCouponActivity extends BaseActivity {
	private List<CouponModel> list;
	private ListView listView;
	private MyCouponAdapter adapter;
	private ConnectivityManager cm;
	/**
	 * Order total passed in as extra "all", defaulting to 20; a coupon can be picked only when its
	 * threshold price does not exceed it.
	 */
	private int allPrice;
	/**
	 * 1 means browse only; 0 enables coupon selection and the not-use button.
	 */
	private int flag = 1;
	private Button not_use_coupon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mycoupon);
		AutoLayoutConifg.getInstance().init(this);
		configSideBar("返回", "我的优惠券");
		QuasaraApplication.addShopActivities(this);
		Intent intent = getIntent();
		allPrice = intent.getIntExtra("all", 20);
		flag = intent.getIntExtra("flag", 1);
		listView = (ListView) findViewById(R.id.lv_my_coupon);
		not_use_coupon = (Button) findViewById(R.id.not_use);
		
		cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = cm.getActiveNetworkInfo();
		if(networkinfo != null && networkinfo.isConnected()){
			//发送请求
			loading();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("memberId", "" + QuasaraApplication.getInstance().getMemberId()));

			NatureSimpleAsyncTask task = new NatureSimpleAsyncTask("https://mall.example/wechat/api/getCoupons", params, null, null);
			task.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
				
				@Override
				public void onSuccess(NatureSimpleAsyncTask task, String responseString) {
					//进行优惠券列表获取
					endloading();

					if(!TextUtils.isEmpty(responseString)){
						try{
							// list is created before parsing, so if parsing throws, the size
							// checks below still run on an empty list.
							list = new ArrayList<CouponModel>();
							Gson gson = new Gson();
							Type type = new TypeToken<CouponListResponse>() {}.getType();
							CouponListResponse myCoupon = gson.fromJson(responseString, type);
							List<CouponModel> models = myCoupon.getInfoList();
							for(CouponModel model : models){
								list.add(model);
							}

							adapter = new MyCouponAdapter(MyCouponActivity.this, list);
							listView.setAdapter(adapter);
						}catch(Exception e){
							GlobalToast.showFailureToast(getApplicationContext(), "访问失败", Toast.LENGTH_LONG);
	                        finish();
						}

						if (list.size()!=0&&flag == 0) {
							not_use_coupon.setVisibility(View.VISIBLE);//如果有优惠券才出现不使用优惠券选项
						}
						if (list.size()==0) {
							showSimpleTip("确定", "你还没有优惠券", new onFinishActionListener());
						}
						
					}else{
						GlobalToast.showFailureToast(getApplicationContext(), "获取失败，请重试", Toast.LENGTH_LONG);
					}
				}
				
				@Override
				public void onSending(NatureSimpleAsyncTask task) {

				}
				
				@Override
				public void onFail(NatureSimpleAsyncTask task, String failreason) {
					endloading();
					GlobalToast.showFailureToast(MyCouponActivity.this, "获取数据失败", Toast.LENGTH_SHORT);
				}
				
				@Override
				public void onCancel(NatureSimpleAsyncTask task) {
					endloading();
				}
			});
			task.execute();

			// Row clicks are handled only in selection mode, and rows with status 1 are ignored.
			if (flag == 0) {//选择优惠券模式
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (list.get(position).getStatus() == 1) {
							return;
						}
						// Example: with allPrice 100, a coupon with price 150 gives the toast,
						// while one with price 80 returns its money as deduction.
						if (list.get(position).getPrice() > allPrice) {
							Toast.makeText(getApplicationContext(), "不满足使用条件", Toast.LENGTH_SHORT).show();
						} else {
							// The launching intent is reused as the result, so its all and flag
							// extras travel back along with the new ones.
							Intent data = getIntent();
							data.putExtra("deduction", list.get(position).getMoney());//优惠金额
							data.putExtra("couponsId", list.get(position).getId());//优惠券ID
							setResult(5, data);
							finish();
						}
					}
				});
			}
			not_use_coupon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Returns deduction 0 with no couponsId; the button is made visible only in
					// selection mode when the list is not empty.
					Intent data = getIntent();
					data.putExtra("deduction", 0);//优惠金额
					setResult(5, data);
					finish();
				}
			});
		}else{
			Toast.makeText(getApplicationContext(), "请检查网络设置", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void back(View v){
		finish();
	}
	
}
