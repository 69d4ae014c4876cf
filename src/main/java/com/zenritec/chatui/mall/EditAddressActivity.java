/*
 * Adds a new shipping address or edits an existing one, depending on the integer "flag" extra: 0
 * (the default) adds and 1 edits with the fields prefilled from the intent. Tapping the area text
 * opens a bottom dialog of three linked province, city and district wheels whose choice is written
 * back as text. The submit button checks the form and the network, shows a progress dialog, posts
 * the form on a background thread through dopost, and starts a timeout timer. The handler turns
 * the result into a toast and, on success, sets a result and closes.
 */
package com.zenritec.chatui.mall;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.Chat_C;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.APISignUtil;
import com.zenritec.chatui.utils.DialogUtil;
import com.mrwujay.cascade.activity.BaseActivity;
import com.ixrotix.fdmall.ui.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/*
 *    编辑新增加的地址类
 */
public class EditAddressActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {
    // 手机号码的正则
    private String patternphone = "^[1][3587][0-9]{9}$";
    // 进度框
    private CustomProgressDialog progress;
    // 超时计时器
    private Timer timer;
    // 网络状态管理
    private ConnectivityManager cm;
    // 姓名编辑框
    private EditText name;
    // 手机号码编辑框
    private EditText phone;
    // 地址
    private TextView address;
    // 详细地址
    private EditText detail_address;
    // 确认更改按钮
    private Button add;
    // 状态选择
    private int status = 1;
    // 提交新增地址url
    private String addAddress = "https://wechat.shop.example/wechat/api/saveAddress?";
    // 布局
    private LinearLayout line;
    // 省市区选择控件
    private WheelView mViewProvince;
    /**
     * The three wheels are only assigned when initPopuWindow2 builds the region dialog, so
     * onChanged and the update methods run only after that.
     */
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    // 地区确认按钮
    private TextView mBtnConfirm;
    // 数据中介对象
    private Handler handler = new Handler() {
        // Message codes: 1 add succeeded, 2 add failed, 3 edit succeeded, 4 edit failed; each one
        // first hides the progress dialog and stops the timeout.
        public void handleMessage(android.os.Message msg) {
            if (progress != null){
                progress.hideProgressDialog();
            }
            // Cancelling here keeps the timeout's failure toast from showing after a reply has
            // been handled; if the timer fires first, a later reply is still handled here.
            if (timer != null){
                timer.cancel();//跳转后进度条消失
            }
            if (msg.what == 1) {
                Toast.makeText(EditAddressActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(EditAddressActivity.this, ManageAddressActivity.class);
                // The caller can tell the outcomes apart by result code: 1 after an add, 2 after
                // an edit.
                setResult(1, intent);
                finish();
            } else if (msg.what == 2) {
                Toast.makeText(EditAddressActivity.this, "添加失败，请重试", Toast.LENGTH_SHORT).show();
            } else if (msg.what ==3) {
                Toast.makeText(EditAddressActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(EditAddressActivity.this, ManageAddressActivity.class);
                setResult(2, intent);
                finish();
            } else if (msg.what == 4) {
                Toast.makeText(EditAddressActivity.this, "修改失败，请重试", Toast.LENGTH_SHORT).show();
            }
        };
    };
    // 开关
    private CheckBox ck;
    /**
     * 0 means add mode, 1 means edit mode; it picks both the request mode and the message codes
     * used in onClick.
     */
    private int flag = 0;
    private String userName;
    private String mobile;
    private String area;
    private String putAddress;
    /**
     * Defaults to 1, which leaves the checkbox unchecked when the extra is missing.
     */
    private int putStatus = 1;
    /**
     * Sent as userAddressId only in edit mode.
     */
    private int id;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_address);
        AutoLayoutConifg.getInstance().init(this);
        // 返回按钮
        configSideBar("返回", "编辑地址");
        //加入到activity栈内
        QuasaraApplication.addShopActivities(this);
        // 姓名编辑框
        name = (EditText) findViewById(R.id.name);
        // 电话编辑框
        phone = (EditText) findViewById(R.id.phone);
        // 所在地区
        address = (TextView) findViewById(R.id.address);
        // 详细地址
        detail_address = (EditText) findViewById(R.id.detail_address);
        // 开关
        ck = (CheckBox) findViewById(R.id.change);
        // 确认新增按钮
        add = (Button) findViewById(R.id.addaddress);
        add.setOnClickListener(this);
        address.setOnClickListener(this);
        Intent  intent = getIntent();
        //标志
        flag = intent.getIntExtra("flag",0);
        
        // Edit mode fills the form from the intent extras so the user changes existing values
        // instead of typing them again.
        if(flag == 1){//为1时编辑地址
        	add.setText("修改地址");
        	userName = intent.getStringExtra("userName");
        	mobile = intent.getStringExtra("mobile");
        	area = intent.getStringExtra("area");
        	putAddress = intent.getStringExtra("address");
        	putStatus = intent.getIntExtra("auditingStatus", 1);
        	id = intent.getIntExtra("id",139);
        	int position = intent.getIntExtra("position",0);
        	// status is what gets posted, so it must start from the stored value; otherwise an
        	// edit that never touches the checkbox would post 1.
        	status = putStatus;
        	name.setText(userName);
        	phone.setText(mobile);
        	address.setText(area);
        	detail_address.setText(putAddress);
        	// The mapping matches onClick: status 0 shows as checked, any other value as
        	// unchecked.
        	if(putStatus == 0){
        		ck.setChecked(true);
        	}else{
        		ck.setChecked(false);
        	}
        }
        
        ck.setOnClickListener(this);
    }

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		 // Changing the province rebuilds both the city and district wheels, and changing the city
		 // rebuilds the districts, so the lower wheels always belong to the upper selection.
		 if (wheel == mViewProvince) {
	            updateCities();
	        } else if (wheel == mViewCity) {
	            updateAreas();
	        } else if (wheel == mViewDistrict) {
	            // The district name is read from the array for the current city at the new index.
	            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
	            String zipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
	        }
	}

	 /**
	  * Reads the selected city, loads its districts into the district wheel, resets it to the
	  * first entry and records that entry as the current district.
	  */
	 private void updateAreas() {
	        int pCurrent = mViewCity.getCurrentItem();
	        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
	        String[] areas = mDistrictDatasMap.get(mCurrentCityName);

	        // A single empty entry keeps the wheel from being empty and keeps areas[0] valid when
	        // a city has no district list.
	        if (areas == null) {
	            areas = new String[] { "" };
	        }
	        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
	        mViewDistrict.setCurrentItem(0);
	        mCurrentDistrictName = areas[0];
	    }

	    /**
	     * 根据当前的省，更新市WheelView的信息
	     */
	    private void updateCities() {
	        int pCurrent = mViewProvince.getCurrentItem();
	        // The province comes from mProvinceDatas at the wheel's current index, so that array
	        // must already be loaded.
	        mCurrentProviceName = mProvinceDatas[pCurrent];
	        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
	        if (cities == null) {
	            cities = new String[] { "" };
	        }
	        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
	        // The city wheel goes back to index 0 before updateAreas reads it, so the districts
	        // follow the first city of the new province.
	        mViewCity.setCurrentItem(0);
	        updateAreas();
	    }

	    /**
	     * 显示选世结果
	     */
	    private void showSelectedResult() {
	        // The parts are joined with spaces for display; dopost removes those spaces before
	        // sending the area.
	        address.setText(mCurrentProviceName + " " + mCurrentCityName + " " + mCurrentDistrictName); // 显示选中了的省市区的内容
	    }
	
	// 显示popuwindow
		 private void  initPopuWindow2() {
		// A new view and new wheels are built on every tap, so each time the dialog opens the
		// wheels start from the first province.
		View  contentView2 = LayoutInflater.from(EditAddressActivity.this).inflate(
					R.layout.choice_address, null);
			mViewProvince = (WheelView) contentView2.findViewById(R.id.id_province);
	        mViewCity = (WheelView) contentView2.findViewById(R.id.id_city);
	        mViewDistrict = (WheelView) contentView2.findViewById(R.id.id_district);
	        mBtnConfirm = (TextView) contentView2.findViewById(R.id.address_sure);
	        mViewProvince.addChangingListener(this);
	        mViewCity.addChangingListener(this);
	        mViewDistrict.addChangingListener(this);
	        mBtnConfirm.setOnClickListener(this);
	        line = (LinearLayout) contentView2.findViewById(R.id.line);
			// This must run before the province adapter below is set, because that adapter is
			// built from mProvinceDatas.
			initProvinceDatas();
	        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
	        // 设置可见条目数量
	        mViewProvince.setVisibleItems(7);
	        mViewCity.setVisibleItems(7);
	        mViewDistrict.setVisibleItems(7);
	        updateCities();
	        updateAreas();
	        // The dialog is kept in a field so the address_sure click can dismiss it.
	        dialog2 = DialogUtil.showDialogAtBottom(this, contentView2);
			dialog2.show();
		}

	    private Dialog dialog2;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 添加新地址按钮
		case R.id.addaddress:
			// Checks run in this order and stop at the first failure: name, phone, area, detail
			// address; a name of only spaces is rejected.
			if (name.getText().toString().trim() == null
					|| name.getText().toString().trim().equals("")
					|| name.getText().toString().trim().length() == 0) {
				Toast.makeText(EditAddressActivity.this, "请输入有效姓名", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The pattern accepts exactly 11 digits with a first digit of 1 and a second digit of
			// 3, 5, 8 or 7, so "13812345678" passes and "12812345678" fails.
			Pattern pattern = Pattern.compile(patternphone);
			Matcher matcher = pattern.matcher(phone.getText().toString());
			if (!matcher.matches()) {
				Toast.makeText(EditAddressActivity.this, "请输入有效号码",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The area is empty until a region is picked in the dialog or prefilled in edit mode.
			if (address.getText().toString() == null
					|| address.getText().toString().equals("")) {
				Toast.makeText(EditAddressActivity.this, "请选择地区",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (detail_address.getText().toString().trim() == null
					|| detail_address.getText().toString().trim().equals("")
					|| detail_address.getText().toString().trim().length() == 0) {
				Toast.makeText(EditAddressActivity.this, "请输入有效地址",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 检查网络是否连接
			cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// Without an active connected network only a toast is shown, and no request or timer
			// is started.
			if (info == null || (!info.isConnected())) {
				// 没有网络连接
				Toast.makeText(getApplicationContext(), "请检查网络设置",
						Toast.LENGTH_SHORT).show();
			} else {
				// 有网络连接
				if (progress == null) {
					// The progress dialog is created once and reused on later submits.
					progress = new CustomProgressDialog(
							EditAddressActivity.this);
				}
				progress.showProgressDialog(EditAddressActivity.this, "");
				// 子线程
				if(flag == 0){
					// Add mode posts with request mode 1 and reports through codes 1 or 2.
					AsyncTask.execute(new Runnable() {
						@Override
						public void run() {
							String get = dopost(addAddress, 1);
							// Success means any body that contains "ok" anywhere; a null reply
							// from dopost counts as failure.
							if (get != null && get.contains("ok")) {
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(2);
							}
						}
					});	
				}else{
					// Edit mode posts with request mode 2, which also sends the address id, and
					// reports through codes 3 or 4.
					AsyncTask.execute(new Runnable() {
						@Override
						public void run() {
							String get = dopost(addAddress, 2);
							if (get != null && get.contains("ok")) {
								handler.sendEmptyMessage(3);
							} else {
								handler.sendEmptyMessage(4);
							}
						}
					});	
				}
				// The timer fires once after Chat_C.TIMER_V milliseconds, unless the handler
				// cancels it first.
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The timer thread cannot touch views, so the progress dialog is
								// hidden and the toast shown on the UI thread.
								progress.hideProgressDialog();
								Toast.makeText(EditAddressActivity.this, flag == 0 ? "添加失败" : "修改失败",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}, Chat_C.TIMER_V);
			}
			break;
		case R.id.change:
			// checkbox 位置0
			CheckBox cb = (CheckBox) v;
			// Checked maps to status 0 and unchecked to 1, the value sent as auditingStatus.
			if (cb.isChecked()) {
				status = 0;
			} else {
				// 位置为1
				status = 1;
			}
			break;
		case R.id.address:
		    // Opens the region dialog built from scratch.
		    initPopuWindow2();
			break;
			
		case R.id.address_sure:
			// Copies the current wheel selection into the area text, then closes the dialog.
			showSelectedResult();
			dialog2.dismiss();
			break;
			
		default:
			break;
		}
	}
    // 提交新增地址请求
    public String dopost(String url,int flag) {
    	 // 提交参数
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Mode 1 sends the add fields and mode 2 sends the same fields plus userAddressId; any
        // other mode sends only the signing fields.
        if(flag == 1){
        	params.add(new BasicNameValuePair("memberId", QuasaraApplication
					.getInstance().getMemberId() + ""));
    		params.add(new BasicNameValuePair("userName", name.getText()
    				.toString().trim()));
    		params.add(new BasicNameValuePair("mobile", phone.getText()
    				.toString().trim()));
    		 String add = address.getText().toString().trim();
    		 // Removes all spaces, so a shown area of "A B C" is sent as "ABC".
    		 add = add.replace(" ", "");
    		params.add(new BasicNameValuePair("area", add));
    		params.add(new BasicNameValuePair("address", detail_address.getText()
    				.toString().trim()));
    		params.add(new BasicNameValuePair("auditingStatus", status + ""));
        }else if(flag==2){
        	
        	params.add(new BasicNameValuePair("userAddressId",id + ""));
        	params.add(new BasicNameValuePair("memberId", QuasaraApplication
					.getInstance().getMemberId() + ""));
    		params.add(new BasicNameValuePair("userName", name.getText()
    				.toString().trim()));
    		params.add(new BasicNameValuePair("mobile", phone.getText()
    				.toString().trim()));
    		String add = address.getText().toString().trim();
    		add = add.replace(" ", "");
    		params.add(new BasicNameValuePair("area", add));
    		params.add(new BasicNameValuePair("address", detail_address.getText()
    				.toString().trim()));
    		params.add(new BasicNameValuePair("auditingStatus", status + ""));
        }
        // A trailing "?" is dropped because the parameters go in the POST body, not the query
        // string.
        if(url.endsWith("?"))  
        {  
            url=url.substring(0, url.length()-1);  
        }  
        // Only API URLs under "/wechat/" and not under "/wechatImages/" get the signature, message
        // id and timestamp fields.
        if (!url.contains("/wechatImages/")) {
			if (url.contains("/wechat/")) {
				int index = url.lastIndexOf("/wechat/");
				// index+7 keeps the slash after "wechat", so ".../wechat/api/saveAddress" yields
				// "/api/saveAddress" as the value to sign.
				String api = url.substring(index+7, url.length());
				String sign = APISignUtil.validateSignApi(api);
				params.add(new BasicNameValuePair("_sign", sign));
				// The message id uses milliseconds, while _time below is the same clock in whole
				// seconds.
				params.add(new BasicNameValuePair("_msgId", "Android" + System.currentTimeMillis()));
                params.add(new BasicNameValuePair("_time", (System.currentTimeMillis() /1000L) + ""));
			}
		}
        HttpPost httpRequest = new HttpPost(url);
        DefaultHttpClient client = new DefaultHttpClient();
        try {
			// Parameters are sent as a UTF-8 form body so Chinese names and addresses keep their
			// characters.
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = client
					.execute(httpRequest);
			int statuscode = httpResponse.getStatusLine().getStatusCode();
			// 判断响应
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// The body is returned only for HTTP 200; any other status falls through to the
				// null return.
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				return strResult;
			}
		} catch (Exception e) {
			// 在子线程中调用，提示需切回主线程
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT)
							.show();
				}
			});
		} finally {
			// The connection manager is shut down whether the request succeeded, failed or threw,
			// and each call uses a new client.
			client.getConnectionManager().shutdown();
		}
        // Null means no usable reply; the callers treat it as a failure.
        return null;
    }

    /**
     * 返回按钮
     */
    public void back(View v) {
        // Closes without calling setResult, unlike the success paths in the handler.
        finish();
    }
	
}
