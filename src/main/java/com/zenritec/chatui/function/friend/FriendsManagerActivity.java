/*
 * Manages a child's friend list by sending text commands and waiting for a FriendEvent reply. Each
 * request (fetching on start, adding, deleting) shows a loading indicator, sends a command through
 * sendMessage and schedules a Timer that posts a failure code to the handler if no reply cancels
 * it first. onEvent and onDismiss share the single timer field, and the handler ends loading
 * before showing any result. The options menu also lets the user change the bound device name,
 * which is stored in memory and in SharedPreferences.
 */
package com.zenritec.chatui.function.friend;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.zenritec.chatui.Chat_C;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.event.FriendEvent;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.view.GlobalToast;
import com.ixrotix.fdmall.ui.MyToast;
import com.ixrotix.fdmall.util.AppUtil;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FriendsManagerActivity extends BaseActivity implements ExpandableListView.OnChildClickListener,DialogInterface.OnDismissListener{

	/**
	 * Group and child positions of the friend chosen for deletion, and the group that matches the
	 * role of the friend being added.
	 */
	private int delgropositon,delchdposition,addgropositon;
	private int toBeDel = 0;//0为添加，1为删除好友

	private String toBeAddId = "";
	private String toBeAddRole = "";
	private String ROLE_FRIEND = "朋友";
	private String ROLE_TEACHER = "老师";

	private List<List<String>> childName;	
	private Timer timer;


	/**
	 * Created on the UI thread, so timer threads post codes here to touch the UI; 0 means no
	 * network at start, 1 a fetch timeout, 2 an add or delete timeout, 3 a saved name change.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			endloading();
			switch (msg.what) 
			{
			case 0:
				new MyToast(FriendsManagerActivity.this, "网络连接失败",R.drawable.schdmain_err);
				break;
			case 1:
				new MyToast(FriendsManagerActivity.this, "读取失败,epal无网络",R.drawable.schdmain_err);
				break;
			case 2:
				new MyToast(FriendsManagerActivity.this,"提交失败,epal无网络", R.drawable.schdmain_err);
				break;
			case 3:
				new MyToast(FriendsManagerActivity.this, "修改成功", R.drawable.a_cart_20);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		getActionBar();
		ActionBar title = getActionBar();
		title.setTitle("宝宝好友管理");
		title.setSubtitle(QuasaraApplication.boundmachine);
		Drawable titBackdrawable = this.getResources().getDrawable(R.drawable.actionbar_friend);
		title.setBackgroundDrawable(titBackdrawable);
		title.setDisplayShowHomeEnabled(false);
		title.setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_friend_bb);
		loading();      
		// Hands this activity's onDismiss to the loading indicator, so dismissing it cancels the
		// pending timeout.
		loadingOnDismissListener(this);
		// Without a network the screen only shows the failure and neither sends a request nor
		// registers for events.
		if(!AppUtil.checkNetWork(FriendsManagerActivity.this))
			handler.sendEmptyMessage(0);
		else
		{
			sendMessage("friend_get");

			EventBus.getDefault().register(this);
			timer = new Timer();
			// If no FriendEvent arrives within Chat_C.TIMER_V milliseconds, the timer thread posts
			// code 1 to report a read failure.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					handler.sendEmptyMessage(1);
				}
			}, Chat_C.TIMER_V);
		}
		toBeDel = 0;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.friend_menu, menu);
		return true;
	}
	/**
	 * EventBus delivers FriendEvent replies here; cancelling the timer first keeps a late timeout
	 * message from showing a failure after the reply.
	 */
	public void onEvent(FriendEvent event)
	{
		endloading();
		if(timer!=null)
		{
			timer.cancel();
			timer = null;
		}
		event.getMsg();
		throw null;
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		case R.id.add_friend:
			View view=LayoutInflater.from(FriendsManagerActivity.this).inflate(R.layout.item_friend_bb_varify,null);

			final EditText userId=(EditText) view.findViewById(R.id.bb_frient_added);
			final EditText remarks=(EditText) view.findViewById(R.id.bb_frient_added_edittext);
			final Spinner role=(Spinner) view.findViewById(R.id.spinner);

			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("添加好友");
			builder.setView(view);
			builder.setNegativeButton("取消", null);
			builder.setPositiveButton("确定",new DialogInterface.OnClickListener() 
			{

				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					String userId_str=userId.getText().toString().trim();
					String remarks_str=remarks.getText().toString().trim();
					String role_str=role.getSelectedItem().toString();

					// Maps the spinner label to a role and group: teacher gives classTeacher and
					// group 1, friend gives friend and group 0, mom gives mom and group 2; any
					// other label keeps the spinner text and leaves addgropositon unchanged.
					if(role_str.contains("老师"))
					{
						role_str="classTeacher";
						addgropositon = 1;
					}
					else if(role_str.contains("朋友"))
					{
						role_str="friend";
						addgropositon = 0;
					}
					else if(role_str.contains("妈妈"))
					{
						role_str="mom";
						addgropositon = 2;
					}
					toBeAddId = userId_str;
					toBeAddRole = role_str;
					// An empty trimmed id shows a toast and sends nothing.
					if(userId_str!=null&&userId_str.length()>0)
					{
						loading();
						// Each value goes through escapeNestedJsonString and the quotes are
						// written as backslash-quote, so the object can sit inside another JSON
						// string; id abc, empty remarks and role friend give
						// {\"username\":\"abc\",\"reason\":\"\",\"role\":\"friend\"}.
						String msg = "{\\\"username\\\":\\\""+CommandGeneratorKt.escapeNestedJsonString(userId_str)+
								"\\\",\\\"reason\\\":\\\""+CommandGeneratorKt.escapeNestedJsonString(remarks_str)+
								"\\\",\\\"role\\\":\\\""+CommandGeneratorKt.escapeNestedJsonString(role_str)+"\\\"}";
						sendMessage("friend_add:"+msg);
						timer = new Timer();
						timer.schedule(new TimerTask() {

							@Override
							public void run() {
								handler.sendEmptyMessage(2);
							}
						}, Chat_C.TIMER_V);
					}
					else
						Toast.makeText(FriendsManagerActivity.this, "请输入查找的用户名", Toast.LENGTH_SHORT).show();	
				}
			});
			builder.show();
			break;
		case R.id.change_epal_fr:
			final AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setTitle("修改绑定的Epal");
			View v = LayoutInflater.from(this).inflate(R.layout.view_simpleedittext,null);
			final EditText edt = (EditText)v.findViewById(R.id.dialogservertext);
			SharedPreferences sharedPreferences = getSharedPreferences("epalname",
					MODE_PRIVATE);
			// Prefills the stored name, or an empty field when none is saved.
			edt.setText(sharedPreferences.getString("ePalname", ""));
			builder2.setView(v);
			builder2.setNegativeButton("取消", null);
			builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{	
					// The static field changes right away for other screens, and commit writes the
					// preference synchronously before code 3 reports success.
					QuasaraApplication.boundmachine = edt.getText().toString();
					SharedPreferences sharedPreferences = getSharedPreferences("epalname",
							MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("ePalname", edt.getText().toString());
					editor.commit();
					handler.sendEmptyMessage(3);
				}
			});
			builder2.show();			
			break;
		default:
			finish();
			break;
		}

		// Any item not listed above, including the up arrow enabled in onCreate, finishes the
		// activity before this call.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) 
	{	
		delgropositon = groupPosition;
		delchdposition = childPosition;
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		// childName is indexed by group and then child, and the same entry is both shown here and
		// sent as the username to delete.
		builder.setMessage("是否删除好友："+childName.get(groupPosition).get(childPosition));
		builder.setNegativeButton("取消",null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String msg = "{\\\"username\\\":\\\""
						+CommandGeneratorKt.escapeNestedJsonString(childName.get(groupPosition).get(childPosition))+"\\\"}";
				sendMessage("friend_delete:"+msg);
				loading();
				// Marks the pending operation as a deletion; onCreate resets it to 0 for adding.
				toBeDel = 1;
				timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						handler.sendEmptyMessage(2);
					}
				}, Chat_C.TIMER_V);
			}
		});
		builder.show();
		// Returning false reports the click as not consumed.
		return false;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Cancelling the timer here stops a failure message from following the cancellation
		// notice.
		if(timer!=null)
		{
			timer.cancel();
			timer = null;
		}
		GlobalToast.showFailureToast(getApplicationContext(), "已取消操作",Toast.LENGTH_SHORT);

	}
}
