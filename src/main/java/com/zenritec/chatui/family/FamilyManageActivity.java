/*
 * Shows the contacts linked to the bound device in two groups, guardians and other relatives or
 * friends, and lets the user open a contact's details, delete a contact with a long press, or add
 * one from the address book or by typing an account. Network requests run on background threads
 * and report back through numbered messages to mHandler, which ends the loading indicator and
 * updates the screen on the main thread. Each time the screen resumes, the list is loaded again
 * and rebuilt into list1, whose order the click handlers rely on to find the entry for a row. The
 * fields friends and phoneNumber carry the chosen contact or typed account from the user's action
 * to the handler that finishes the work.
 */
package com.zenritec.chatui.family;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.event.MusicEvent;
import com.zenritec.chatui.me.WeakRefHandler;
import com.zenritec.chatui.utils.AppUtils;
import com.zenritec.chatui.utils.ViewUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.velnoro.adapter.BookInfoAuditionAdapter;
import com.velnoro.listener.DefaultOnDismissListener;
import com.velnoro.util.HttpUtil;
import com.velnoro.view.InputTxtDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FamilyManageActivity extends BaseActivity implements DialogInterface.OnDismissListener,AdapterView.OnItemClickListener
{
	private ListView listView;
	/**
	 * Entries as last received, in server order; list1 holds the same entries reordered to match
	 * the visible rows.
	 */
	private List<Family>list;
	private Gson gson;
	private ArrayList<Category> listData;
	private CategoryAdapter mCustomBaseAdapter;
	/**
	 * Copy of the entry chosen by a long press; the delete request uses its id, and message 3
	 * sends it as JSON.
	 */
	private Family friends;
	private List<Family> list1;
	/**
	 * 1 while loading, 2 once any row has been long-pressed; onEvent uses it to tell load results
	 * from delete failures.
	 */
	private int flag=1;
	private InputTxtDialog mInputTxtDialog;

	private PopupWindow POP_audition;
	private ListView LV_audition;
	/**
	 * Account typed in the input dialog, read later by handler cases 5, 6 and 7 when they open the
	 * next screen.
	 */
	private String phoneNumber;
	/**
	 * Message codes: 0 is a request or parse failure and closes the screen, 1 is an empty list and
	 * also closes it, 2 carries a loaded list, 3 and 4 are delete success and failure, 6 offers to
	 * register the typed number, and 5 and 7 both open the detail screen for the typed account.
	 */
	private WeakRefHandler mHandler = new WeakRefHandler(this){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Runs before the switch, so every code, including unknown ones, dismisses the loading
			// indicator.
			endloading();
			switch (msg.what) {
				case 0:
					GlobalToast.showFailureToast(getApplicationContext(), "访问失败，请稍后再试", Toast.LENGTH_LONG);
					FamilyManageActivity.this.finish();
					break;
				case 1:
					GlobalToast.showFailureToast(getApplicationContext(), "好友列表的数据为空", Toast.LENGTH_LONG);
					FamilyManageActivity.this.finish();
					break;
				case 2:
					//获取数据返回
					list=(List<Family>) msg.obj;
					listData=new ArrayList<Category>();
					Category        categoryOne = new Category("监护人");
					Category        categoryTwo = new Category("亲戚朋友");

					list1=new ArrayList<Family>();
					for(int i=0;i<list.size();i++) {
						// Three passes fix the row order: the current user's own guardian entry,
						// then other guardians, then everyone else. The click offsets depend on
						// this order.
						if(list.get(i).getRole().equals("guardian") && list.get(i).getUsername().equals(QuasaraApplication.getInstance().getUserName())) {
							categoryOne.addItem(list.get(i).getName());
							list1.add(list.get(i));
						}
					}
					for(int i=0;i<list.size();i++) {
						if(list.get(i).getRole().equals("guardian") && !list.get(i).getUsername().equals(QuasaraApplication.getInstance().getUserName())) {
							categoryOne.addItem(list.get(i).getName());
							list1.add(list.get(i));
						}
					}
					for(int i=0;i<list.size();i++) {
						if(!list.get(i).getRole().equals("guardian")) {
							categoryTwo.addItem(list.get(i).getName());
							list1.add(list.get(i));
						}
					}

					listData.add(categoryOne);
					listData.add(categoryTwo);
					// A new adapter is built on each load, so the rows always match the freshly
					// filled list1.
					mCustomBaseAdapter = new CategoryAdapter(getBaseContext(), listData);
					listView.setAdapter(mCustomBaseAdapter);
					break;
				case 3:
					// A successful delete closes the screen.
					//通知被删除的好友
					FamilyManageActivity.this.sendMessage("friend_delete:"+new Gson().toJson(friends));
					GlobalToast.showSuccessToast(getApplicationContext(), "删除成功", Toast.LENGTH_LONG);
					FamilyManageActivity.this.finish();
					break;
				case 4:
					GlobalToast.showFailureToast(getApplicationContext(), "删除失败", Toast.LENGTH_LONG);
					break;
				case 6:
					//手机号未注册，询问是否帮忙注册
					showExtraTip("取消", "确定", "该手机号还未注册，是否帮忙注册", new TipDialog.onActionClickListener() {
						@Override
						public void onDismissAction() {

						}

						@Override
						public void onClickAction(int label) {
							if(label==1){
								// The typed number is passed on so the registration screen can
								// start with it.
								Intent intent = new Intent(FamilyManageActivity.this, HelpToRegisterActivity.class);
								intent.putExtra("phone",phoneNumber);
								startActivity(intent);
							}
						}
					});
					break;
				case 5:
				case 7:
					// The typed account is used as both the user id and the nickname, because no
					// lookup result is stored; flag 1 here differs from the 0 sent by row clicks.
					Intent intent = new Intent(FamilyManageActivity.this, CantactDetailActivity.class);
					intent.putExtra("userId", phoneNumber);
					intent.putExtra("nickname", phoneNumber);
					intent.putExtra("role", "friend");
					intent.putExtra("flag", 1);
					startActivity(intent);
					break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendmanage);
		AutoLayoutConifg.getInstance().init(this);
		// Registers this screen with the application object so it can be tracked together with the
		// app's other activities.
		QuasaraApplication.addScheduleActivities(this);
		list=new ArrayList<Family>();
		listView=(ListView)findViewById(R.id.list);
		// Makes this activity the dismiss listener for the loading dialog, so onDismiss runs when
		// the loading dialog closes.
		loadingOnDismissListener(this);
		flag=1;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is ignored if listData is still null because no load has finished yet.
				if(position==0 || position==listData.get(0).getItemCount()){
					return;
				}
				Intent intent=new Intent(FamilyManageActivity.this, CantactDetailActivity.class);
					// Rows after the first header and up to the first category's item count map to
					// list1[position-1]; later rows also skip the second header, so they use
					// position-2. With an item count of 3, row 2 maps to list1[1], row 3 is
					// ignored, and row 4 maps to list1[2].
					if(position<=listData.get(0).getItemCount()){
						intent.putExtra("userId", list1.get(position-1).getUsername());
						intent.putExtra("nickname", list1.get(position-1).getName());
						intent.putExtra("role", list1.get(position-1).getRole());
						intent.putExtra("id", list1.get(position-1).getId());
						intent.putExtra("isBind", list1.get(position-1).getIsBind());
					}else{
						intent.putExtra("userId", list1.get(position-2).getUsername());
						intent.putExtra("nickname", list1.get(position-2).getName());
						intent.putExtra("role", list1.get(position-2).getRole());
						intent.putExtra("id", list1.get(position-2).getId());
						intent.putExtra("isBind", list1.get(position-2).getIsBind());
					}
					intent.putExtra("flag",0);
					startActivity(intent);
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows 0 and the first category's count are the two headers.
				if(position==0 || position==listData.get(0).getItemCount()){
					return false;
				}
				// Once set, this stops onEvent from rebuilding the list for the rest of this
				// screen's life.
				flag=2;

				if(position<=listData.get(0).getItemCount()){
					// The new Family is built from the row's entry plus its id and bind state, so
					// changing the entry in list1 later does not change it.
					friends=new Family("",list1.get(position-1).getRole(),list1.get(position-1).getUsername(),list1.get(position-1).getName());
					friends.setId(list1.get(position-1).getId());
					friends.setIsBind(list1.get(position-1).getIsBind());
				}else{
					friends=new Family("",list1.get(position-2).getRole(),list1.get(position-2).getUsername(),list1.get(position-2).getName());
					friends.setId(list1.get(position-2).getId());
					friends.setIsBind(list1.get(position-2).getIsBind());
				}
				// The current user's own guardian entry is the bound account.
				if("guardian".equals(friends.getRole()) && friends.getUsername().equals(QuasaraApplication.getInstance().getUserName())){
					showSimpleTip("确定", "绑定帐号不能删除", null);
				}else {
					showExtraTip("取消", "确定", "是否删除该好友", new TipDialog.onActionClickListener() {
						@Override
						public void onDismissAction() {

						}

						@Override
						public void onClickAction(int label) {
							if (label == 1) {
								// friends is read when the user confirms, so it uses the entry
								// from the latest long press.
								toDeleteFriendship(friends.getId());
							}
						}
					});
				}
				// Returning true consumes the long press, so the short-click listener does not
				// also fire for this row.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
			// Reloading on every resume refreshes the list after returning from the detail,
			// contacts or registration screens.
			getFriendShipInfo();
	}


	private void getFriendShipInfo()
	{
		loading();
		// The request runs off the main thread; a new list is built there and handed to the handler
		// with message 2.
		new Thread()
		{
			public void run()
			{
				final String url ="https://api.example/wechat/api/searchDeviceRelations";
				final List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The device id comes from shared application state; it must be set before this
				// screen loads.
				params.add(new BasicNameValuePair("epalId", QuasaraApplication.boundmachine));
				String result = HttpUtil.doPost(url, params);
				// HttpUtil reports transport failures as text containing this marker instead of
				// throwing, so it is checked before any JSON parsing.
				if(result.contains("EXCEPTION"))
				{
					mHandler.sendEmptyMessage(0);
					return;
				}
				try
				{
					JSONObject JSONObj = new JSONObject(result);
					int status = JSONObj.getInt("success");
					if(status == 1)
					{
						JSONArray JSONArry = JSONObj.getJSONArray("data");
						// An empty array is reported as code 1, which closes the screen, rather
						// than showing two empty groups.
						if(JSONArry != null && !JSONArry.toString().isEmpty() && !JSONArry.toString().equals("[]"))
						{
							List<Family> loaded = new ArrayList<Family>();
							String name ;
							String username;
							String role;
							for(int i =0;i < JSONArry.length();i++)
							{
								// Every element must have friendId, friendName, role, id and
								// isbind; if any is missing, getString or getInt throws and the
								// catch sends code 0.
								JSONObject t_JSONObj = JSONArry.getJSONObject(i);
								username = t_JSONObj.getString("friendId");
								name = t_JSONObj.getString("friendName");
								role = t_JSONObj.getString("role");
								Family temp = new Family("",role, username, name);
								temp.setId(t_JSONObj.getInt("id"));
								temp.setIsBind(t_JSONObj.getInt("isbind"));
								loaded.add(temp);
							}
							mHandler.obtainMessage(2, loaded).sendToTarget();
						}
						else
						{
							mHandler.sendEmptyMessage(1);
						}
					}
					else
					{
						mHandler.sendEmptyMessage(0);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					mHandler.sendEmptyMessage(0);
				}
			}
		}.start();
}
	


	/**
	 * 删除好友
	 */
	private void toDeleteFriendship(final int id)
	{
		loading();
		new Thread()
		{
			public void run()
			{
				final String url ="https://api.example/wechat/api/deleteDeviceRelation";
				final List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The id is sent as its decimal text, for example 42 becomes "42".
				params.add(new BasicNameValuePair("id", id + ""));
				String result = HttpUtil.doPost(url, params);
				if(result.contains("EXCEPTION"))
				{
					mHandler.sendEmptyMessage(0);
					return;
				}
				try
				{
					JSONObject JSONObj = new JSONObject(result);
					int success = JSONObj.getInt("success");
					if(success == 1)
					{
						// Code 3 only reports success; the handler then notifies the removed
						// contact and closes the screen.
						mHandler.sendEmptyMessage(3);
					}
					else
					{
						mHandler.sendEmptyMessage(4);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					// A response that cannot be parsed is treated like a network failure, which
					// closes the screen instead of showing "删除失败".
					mHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	public void back(View v)
	{
		finish();
	}

	/**
	 * Handles results that arrive as text events: a "friend_result:" prefix followed by a JSON
	 * array of Family is parsed and grouped in the same three passes as handler case 2.
	 */
	private void onEvent(MusicEvent event){
		String msg=event.getMsg();
		if(msg.contains("friend_get_fail")&&flag==1){
			endloading();
			Toast.makeText(this, "获取失败", Toast.LENGTH_SHORT).show();
		}else if(flag==1){
			msg=msg.replace("friend_result:", "");
			gson=new Gson();
			Type type=new TypeToken<List<Family>>(){
			}.getType();
			listData=new ArrayList<Category>();
			Category        categoryOne = new Category("监护人");
			Category        categoryTwo = new Category("亲戚朋友");
			list=gson.fromJson(msg, type);
			list1=new ArrayList<Family>();
			for(int i=0;i<list.size();i++) {
				if(list.get(i).getRole().equals("guardian") && list.get(i).getUsername().equals(QuasaraApplication.getInstance().getUserName())) {
					categoryOne.addItem(list.get(i).getName());
					list1.add(list.get(i));
				}
			}
			for(int i=0;i<list.size();i++) {
				if(list.get(i).getRole().equals("guardian") && !list.get(i).getUsername().equals(QuasaraApplication.getInstance().getUserName())) {
					categoryOne.addItem(list.get(i).getName());
					list1.add(list.get(i));
				}
			}
			for(int i=0;i<list.size();i++) {
				if(!list.get(i).getRole().equals("guardian")) {
					categoryTwo.addItem(list.get(i).getName());
					list1.add(list.get(i));
				}
			}

			listData.add(categoryOne);
			listData.add(categoryTwo);
			mCustomBaseAdapter = new CategoryAdapter(getBaseContext(), listData);
			listView.setAdapter(mCustomBaseAdapter);
			endloading();
		}
		// This check runs after the prefix has been removed, so only the delete-failure marker
		// matters here.
		if(msg.contains("friend_delete_fail")&&flag==2){
			endloading();
			showSimpleTip("确定", "操作失败,请稍后再试", null);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages so handler code does not run on a finished activity.
		mHandler.removeCallbacksAndMessages(null);
	}

	public void add(View v) {
		// The position of each item is the index onItemClick switches on: 0 opens the contacts
		// screen, 1 opens manual entry, and 2 ("取消") only closes the popup.
		List<String> choiceItemList = new ArrayList<>();
		choiceItemList.add("好友通讯录");
		choiceItemList.add("手动输入");
		choiceItemList.add("取消");
		BookInfoAuditionAdapter adapter = new BookInfoAuditionAdapter(
				this, choiceItemList);
		showAuditionInfo(adapter, "请选择资源来源");
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		// isCancel is a shared flag that some other code sets; it is reset here so the "cancelled"
		// toast shows once per cancellation.
		if(isCancel){
			GlobalToast.showFailureToast(getApplicationContext(), "已取消操作", Toast.LENGTH_SHORT);
			isCancel = false;
		}
	}

	public void showAuditionInfo(BaseAdapter adapter, String title) {
		View popupView = LayoutInflater.from(this).inflate(R.layout.fs_view_list, null);
		((TextView) popupView.findViewById(R.id.fs_tv_title)).setText(title);
		LV_audition = (ListView) popupView.findViewById(R.id.fs_lv_view);

		// The popup is 25/36 of the screen width; on a 1080-pixel-wide screen that is 750 pixels,
		// and its height follows its content.
		POP_audition = new PopupWindow(popupView, Math.round(ViewUtil.getScreenWidth() * 25 / 36.0f), LinearLayout.LayoutParams.WRAP_CONTENT);
		LV_audition.setAdapter(adapter);
		LV_audition.setOnItemClickListener(this);
		POP_audition.setAnimationStyle(R.style.animation_tipdialog);
		POP_audition.setFocusable(true);
		// A background drawable is set together with outside touch, so a tap outside the popup
		// closes it.
		POP_audition.setBackgroundDrawable(new ColorDrawable());
		POP_audition.setOutsideTouchable(true);
		POP_audition.setOnDismissListener(new DefaultOnDismissListener(this));
		// Dims this window while the popup is shown.
		ViewUtil.setWindowAlpha(this, 0.7f);

		POP_audition.showAtLocation(listView, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The popup is closed first, so every choice, including cancel, removes it.
		POP_audition.dismiss();
		switch (position) {
			case 0:
				Intent intent = new Intent(this, CantactActivity.class);
				startActivity(intent);
				break;
			case 1:
				mInputTxtDialog = new InputTxtDialog(this);
				showEdiitext();
				mInputTxtDialog.show();
				break;
		}
	}

	private void showEdiitext() {
		mInputTxtDialog.setTitle("请输入用户帐号");

		mInputTxtDialog.setActionNameWithDivider("取消", "确定");

		mInputTxtDialog.setEdittextHint("请输入帐号");

		mInputTxtDialog.setOnActionClickListener(new InputTxtDialog.onActionClickListener() {

			@Override
			public void onDismissAction() {
				// quit action
			}

			@Override
			public void onClickAction(int label, String txt) {
				// Label 1 is the confirm button; an empty entry shows a toast and returns before
				// hide, so the dialog stays open for a retry.
				if (label == 1) {
					if (TextUtils.isEmpty(txt)) {
						GlobalToast.showFailureToast(getApplicationContext(), "请输入帐号", Toast.LENGTH_SHORT);
						return;
					}
				// The loading indicator is shown before validation, and either branch then sends a
				// message whose handler ends it.
				loading();
				phoneNumber = txt;
				// Accepts exactly 11 digits, starting with 1 and then one of 3, 4, 5, 7 or 8;
				// "13812345678" matches, while "12345678901" and any 10-digit number do not.
				String regex="^[1][34587][0-9]{9}$";
				Pattern p = Pattern.compile(regex);
				Matcher matcher=p.matcher(txt);
				if(!matcher.matches())
				{
					// Input that is not a mobile number skips the lookup and goes straight to the
					// detail screen with the typed text as the account.
					mHandler.sendEmptyMessage(7);
				}else
				{
					final List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("mobile", txt));
					// AsyncTask.execute runs the lookup on the shared serial background executor,
					// so it waits behind other queued AsyncTask work.
					AsyncTask.execute(new Runnable() {
						@Override
						public void run() {
							String result = AppUtils.doPost("https://api.example/wechat/memberApi/searchMemberByMobile",params);
							try {
								JSONObject jsonObject = new JSONObject(result);
								String status = jsonObject.getString("auditingStatus");
								if(status.equals("0"))
								{
									//未注册
									mHandler.sendEmptyMessage(6);
								}else if(status.equals("1"))
								{
									//已注册
									mHandler.sendEmptyMessage(5);
								}else
									mHandler.sendEmptyMessage(0);

							} catch (Exception e) {
								//请求出错
								mHandler.sendEmptyMessage(0);
							}
						}
					});
				}
					// The dialog is hidden right away, while the lookup may still be running, and
					// its result arrives later through mHandler.
					mInputTxtDialog.hide();
				} else {
					mInputTxtDialog.hide();
				}
			}


		});
	}
}
