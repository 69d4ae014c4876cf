/*
 * Loads the bound device's schedules from a remote endpoint, shows them in a list, and keeps that
 * list in step with the add and detail screens. On create it sets up the list with an empty view
 * and starts getScheduleInfo. That fetch parses the JSON, merges entries that share a groupId
 * other than 1 into one repeating entry, sorts them by hour of day and installs a SwipeAdapter. A
 * click records the row index in currentPositions before opening the detail screen.
 * onActivityResult then uses result codes 1 to 4 to insert, remove or update entries, codes 2 to 4
 * at that index, so list and currentPositions are shared state across all three paths.
 */
package com.zenritec.chatui.function.schedule;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.util.NatureSimpleAsyncTask;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleManageActivity extends BaseActivity implements DialogInterface.OnDismissListener {

	private ListView listView;
	private SwipeAdapter adapter;
	private List<ScheduleInfo> list;
	private View emptyView;
	/**
	 * Starts at 1 and is set to 0 only in the click handler, which passes it to the detail screen
	 * as the "flag" extra.
	 */
	private int flag = 1;
	/**
	 * Index into list of the row last opened; result codes 2, 3 and 4 remove or edit the entry at
	 * this index.
	 */
	private int currentPositions=0;
	private Intent intent1;
	/**
	 * Yields the hour of day, "00" to "23" in the default time zone; only the sort comparator in
	 * getScheduleInfo uses it.
	 */
	private DateFormat formatter=new SimpleDateFormat("HH");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedulemanage);
		AutoLayoutConifg.getInstance().init(this);
		loadingOnDismissListener(this);
		listView = (ListView) this.findViewById(R.id.swipe_list_listview);
		emptyView = this.findViewById(R.id.nonetelayout);
		TextView tv=(TextView) emptyView.findViewById(R.id.tvNoneData);
		tv.setText("您还未添加日程");
		// ListView shows this view while no adapter is set or the adapter is empty, which covers
		// the time before the fetch finishes and a failed fetch.
		listView.setEmptyView(emptyView);
		// Must exist before getScheduleInfo, because the fetch callback appends to it rather than
		// replacing it.
		list = new ArrayList<ScheduleInfo>();
		getScheduleInfo();
		
		QuasaraApplication.getInstance().addModifyScheduleActivity(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				currentPositions = position;
				// The same id is sent under two keys, "日程ID" and "id". repeatStr and ids are only
				// filled for merged group entries during the fetch.
				flag = 0;
				intent1 = new Intent(ScheduleManageActivity.this, ScheduleDetailActivity.class);
				intent1.putExtra("flag", flag);
				intent1.putExtra("事项", list.get(position).getmAlarmEvent());
				intent1.putExtra("时间", list.get(position).getmAlarmTime());
				intent1.putExtra("重复", list.get(position).getmAlarmPeriod());
				intent1.putExtra("提醒声音", list.get(position).getmAlarmNote());
				intent1.putExtra("播放资源", list.get(position).getmAlarmContent());
				intent1.putExtra("是否开启", list.get(position).getState());
				intent1.putExtra("日程ID", list.get(position).getId());
				intent1.putExtra("id", list.get(position).getId());
				intent1.putExtra("description", list.get(position).getDescription());
				intent1.putExtra("title", list.get(position).getTitle());
				intent1.putExtra("eventCN", list.get(position).getEventCN());
				intent1.putExtra("isRepeat", list.get(position).isRepeat());
				intent1.putExtra("groupId", list.get(position).getGroupId());
				intent1.putExtra("repeatStr", list.get(position).getRepeatStr());
				intent1.putExtra("ids", list.get(position).getIds());
				intent1.putExtra("sid", list.get(position).getSid());
				// Request code 3; onActivityResult ignores the request code and branches on the
				// result code alone.
				startActivityForResult(intent1, 3);
			}
		});
	}

	public void Add(View view) {
		Intent intent = new Intent(this, AddScheduleActivity.class);
		intent.putExtra("isOne", true);
		// Request code 1; a successful add comes back with result code 1.
		startActivityForResult(intent, 1);
	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//添加成功的
		if (resultCode == 1) {
			// The seventh constructor argument gets list.size(), so a list of 5 gives 5, whereas
			// the fetch passes 0. The entry is then put at index 0, ahead of the hour-sorted rows.
			ScheduleInfo scheduleInfo = new ScheduleInfo(data.getStringExtra("事项"), data.getStringExtra("提醒声音"),
					data.getStringExtra("播放资源"), data.getLongExtra("重复", 0), "schedule", data.getLongExtra("时间", 0), list.size(),
					data.getIntExtra("是否开启", 0), data.getIntExtra("是否默认", 0));
			scheduleInfo.setId(data.getIntExtra("id", 0));
			scheduleInfo.setEventCN(data.getStringExtra("eventCN"));
			scheduleInfo.setDescription(data.getStringExtra("description"));
			scheduleInfo.setTitle(data.getStringExtra("title"));
			list.add(0, scheduleInfo);
			// adapter is still null if the fetch failed or returned success other than 1, so the
			// first added entry creates it.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			} else {
				adapter = new SwipeAdapter(this, list);
				listView.setAdapter(adapter);
			}
		//删除日程成功的
		} else if (resultCode == 2) {
			// adapter is non-null here because a row can only be clicked after an adapter has been
			// set.
			list.remove(currentPositions);
			adapter.notifyDataSetChanged();
		//修改日程成功的
		} else if (resultCode == 3) {
			// Code 3 changes only the time and on/off state; code 4 below also replaces event,
			// note, period and eventCN, but not content, description or title.
			list.get(currentPositions).setmAlarmTime(data.getLongExtra("时间", 0));
			list.get(currentPositions).setState(data.getIntExtra("是否开启", 0));
			adapter.notifyDataSetChanged();
		//修改完信息返回的
		} else if (resultCode == 4) {
			list.get(currentPositions).setmAlarmEvent(data.getStringExtra("事项"));
			list.get(currentPositions).setmAlarmNote(data.getStringExtra("提醒声音"));
			list.get(currentPositions).setmAlarmPeriod(data.getLongExtra("重复", 0));
			list.get(currentPositions).setmAlarmTime(data.getLongExtra("时间", 0));
			list.get(currentPositions).setState(data.getIntExtra("是否开启", 0));
			list.get(currentPositions).setEventCN(data.getStringExtra("eventCN"));
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// isCancel comes from BaseActivity; it is cleared before the toast so each cancelled
		// dialog shows one message.
		if(isCancel){
			isCancel = false;
			GlobalToast.showFailureToast(getApplicationContext(),"已取消操作",Toast.LENGTH_SHORT);
		}
	}
	//获取日程列表
	private void getScheduleInfo() {
		loading();
		List<NameValuePair> params = new ArrayList<>();
		// The only request parameter is the bound machine id held as a static field on the
		// application class.
		params.add(new BasicNameValuePair("epalId", QuasaraApplication.boundmachine));
		NatureSimpleAsyncTask get_schedule_task = new NatureSimpleAsyncTask("https://schedule.example/wechat/api/searchDeviceSchedules", params, null, null);
		get_schedule_task.setonHttpAckListener(new NatureSimpleAsyncTask.onHttpAckListener() {
			@Override
			public void onSuccess(NatureSimpleAsyncTask task,String JSONStr) {
				endloading();
				// Any response containing "EXCEPTION" anywhere is treated as a failure and closes
				// the screen before parsing.
				if (JSONStr.contains("EXCEPTION")) {
					GlobalToast.showFailureToast(getApplicationContext(),"访问失败，请稍后再试",Toast.LENGTH_LONG);
					finish();
					return;
				}
				try {
					JSONObject JSONObj = new JSONObject(JSONStr);
					int success = JSONObj.getInt("success");
					// For any other success value nothing is added and no adapter is set, so the
					// empty view remains.
					if (success == 1) {
						JSONArray JSONArry = JSONObj.getJSONArray("data");
						int size = JSONArry.length();
						ScheduleInfo[] schedulelist = new ScheduleInfo[size];
						for (int i = 0; i < size; i++) {
							String content, description, event, eventCn, note, title, type;
							long doTime, groupId, period;
							int id, isDef, state;
							JSONObject t_JSONObj = JSONArry.getJSONObject(i);
							content = t_JSONObj.getString("content");
							description = t_JSONObj.getString("description");
							String str=t_JSONObj.getString("doTime");
							// doTime may arrive with a fractional part, which is cut off: "123.45"
							// becomes "123" before parsing as milliseconds.
							if(str.contains(".")){
								int index=str.indexOf(".");
								str=str.substring(0, index);
							}
							doTime = Long.parseLong(str);
							event = t_JSONObj.getString("event");
							eventCn = t_JSONObj.getString("eventCN");
							id = t_JSONObj.getInt("id");
							groupId = t_JSONObj.getLong("groupId");
							isDef = t_JSONObj.getInt("isDef");
							note = t_JSONObj.getString("note");
							// period comes as a string; a non-numeric value throws into the catch
							// below, which closes the screen.
							period = Long.parseLong(t_JSONObj.getString("period"));
							title = t_JSONObj.getString("title");
							type = t_JSONObj.getString("type");
							state = t_JSONObj.getInt("state");
							ScheduleInfo info = new ScheduleInfo(event, note, content, period, type, doTime, 0, state,
									isDef);
							info.setId(id);
							info.setTitle(title == null ? "" : title);
							info.setDescription(description == null ? "" : description);
							info.setEventCN(eventCn == null ? "" : eventCn);
							info.setGroupId(groupId);
							schedulelist[i] = info;
						}
						//groupId不为1的同组日程合并为一条重复日程
						Map<Long, ScheduleInfo> tinfo = new HashMap<>();
						for (ScheduleInfo sI : schedulelist) {
							long groupId = sI.getGroupId();
							// Entries with groupId 1 are listed individually and never merged.
							if (groupId != 1) {
								if (!tinfo.containsKey(groupId)) {
									
									// repeatStr and ids are comma-terminated lists. For example, a
									// group with id 7 at time T1 and id 9 at T2 ends as repeatStr
									// "T1,T2," and ids "7,9,", with isRepeat true.
									sI.setRepeatStr(sI.getmAlarmTime() + ",");
									sI.setIds(sI.getId() + ",");
									tinfo.put(groupId, sI);
								} else {
									
									ScheduleInfo sIs = tinfo.get(groupId);
									String repeatStr = sIs.getRepeatStr();
									repeatStr += sI.getmAlarmTime() + ",";
									String ids = sIs.getIds();
									ids += sI.getId() + ",";
									sIs.setRepeatStr(repeatStr);
									// setRepeat(true) is only reached once a second member
									// appears, so a one-member group keeps the repeat flag it was
									// built with. The representative's alarm time becomes that of
									// the last member seen.
									sIs.setRepeat(true);
									sIs.setmAlarmTime(sI.getmAlarmTime());
									sIs.setIds(ids);
									tinfo.put(groupId, sIs);
								}
							} else {
								list.add(sI);
							}
						}
						// HashMap order is unspecified, but the sort that follows fixes the final
						// order.
						Set<Long> keys = tinfo.keySet();
						Iterator<Long> iterator = keys.iterator();
						while(iterator.hasNext()){
							Long key = iterator.next();
							list.add(tinfo.get(key));
						}
						// Only the hour is compared, so 08:59 and 08:01 both give 8 and compare
						// equal. Collections.sort is stable, so ties keep insertion order.
						Collections.sort(list, new Comparator<ScheduleInfo>() {
							@Override
							public int compare(ScheduleInfo lhs, ScheduleInfo rhs) {
								String start=formatter.format(lhs.getmAlarmTime());
								String end=formatter.format(rhs.getmAlarmTime());
								int s=Integer.parseInt(start);
								int e=Integer.parseInt(end);
								if(s<e){
									return -1;
								}
								else if(s==e){
									return 0;
								}
								else{
									return 1;
								}
							}
						});
						adapter = new SwipeAdapter(getApplicationContext(), list);
						listView.setAdapter(adapter);
						emptyView.findViewById(R.id.tvNoneData).setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					GlobalToast.showFailureToast(getApplicationContext(),"访问失败，请稍后再试",Toast.LENGTH_LONG);
					finish();
					return;
				}
			}
			@Override
			public void onSending(NatureSimpleAsyncTask task) {
			}
			@Override
			public void onFail(NatureSimpleAsyncTask task,String failreason) {
				endloading();
				// Unlike a parse failure, a network failure leaves the screen open with whatever
				// the list already holds.
				GlobalToast.showFailureToast(ScheduleManageActivity.this,"访问失败，请检查网络");
			}
			@Override
			public void onCancel(NatureSimpleAsyncTask task) {
			}
		});
		get_schedule_task.execute();
	}
}
