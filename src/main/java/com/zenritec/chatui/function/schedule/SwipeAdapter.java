/*
 * Renders each ScheduleInfo in the shared list as a row with a one-character badge, the eventCN
 * text, the description and a schedule line. Row views are inflated with sizes scaled to the
 * screen and reused through a ViewHolder stored as the view's tag. The schedule line's wording
 * depends on the entry. Single entries pick a pattern from their period measured in days. Merged
 * repeat entries list the weekdays decoded from repeatStr. The list is held by reference, so the
 * activity's edits appear after notifyDataSetChanged.
 */
package com.zenritec.chatui.function.schedule;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ViewUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class SwipeAdapter extends BaseAdapter {
	private DateFormat formatter;
	private long now = 1458583200000L;
	private long repeatTime;
	/**
	 * One Calendar is shared by all rows and reset with setTimeInMillis before each format.
	 */
	private Calendar calendar;
	private List<ScheduleInfo> list;
	private Context mContext;
	/**
	 * Enabled rows alternate these two backgrounds by position % 2.
	 */
	private int[] res = {
			R.drawable.classify_circle_01, R.drawable.classify_circle_02 };

	public SwipeAdapter(Context mContext, List<ScheduleInfo> list) {
		this.mContext = mContext;
		calendar = Calendar.getInstance();
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView type;
		TextView title;
		TextView tag;
		TextView time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the row's layout params are set explicitly just
			// below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.schedulemanage_adapter, null);
			View v = convertView.findViewById(R.id.layout);
			// Row height is 14% of screen height, so 1920 px gives 268.8, which rounds to 269.
			int chat = (int) Math.round(ViewUtil.getScreenHeight()*0.14);
			v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, chat));
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.tag = (TextView) convertView.findViewById(R.id.tag);
			// The badge is a square one seventh of the screen width, so 1080 px gives 154.
			int width = ViewUtil.getScreenWidth()/7;
			int height = (ViewUtil.getScreenWidth()/7);
			RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(width, height);
			mParams.addRule(RelativeLayout.CENTER_VERTICAL);
			mParams.leftMargin = 10;
			// setTextSize treats the value as sp, so width 1080 with density 3 gives 1080 / 72 =
			// 15.
			holder.type.setTextSize(ViewUtil.getScreenWidth()/(24*ViewUtil.getDensity()));
			holder.type.setLayoutParams(mParams);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ScheduleInfo scheduleInfo = list.get(position);
		// State 0 draws a grey badge and grey time; any other state uses an alternating badge and
		// the theme colour for the time.
		if(scheduleInfo.getState()==0){
			holder.type.setBackgroundResource(R.drawable.classify_circle);
			holder.title.setTextColor(Color.GRAY);
			holder.time.setTextColor(Color.GRAY);
		}
		else{
			holder.type.setBackgroundResource(res[position % res.length]);
			holder.title.setTextColor(Color.GRAY);
		
			holder.time.setTextColor(mContext.getResources().getColor(R.color.theme_color));
		}
		String title = scheduleInfo.getEventCN();
		// The badge holds the first character of eventCN, or a space when eventCN is empty.
		holder.type.setText(title.isEmpty()?" ":title.substring(0, 1));
		holder.title.setText(title);
		holder.tag.setText(scheduleInfo.getDescription());
		if(!scheduleInfo.isRepeat()){
			now = scheduleInfo.getmAlarmTime();
			repeatTime = scheduleInfo.getmAlarmPeriod();
			calendar.setTimeInMillis(now);
			// The period is in milliseconds and divided by 86400000 using integer division. 1 day
			// gives daily, 7 weekly, 14 every two weeks, and any other non-zero value, such as 30
			// days, falls to monthly. 1.5 days also gives 1 and is labelled daily.
			if(repeatTime == 0){
				formatter = new SimpleDateFormat("MM-dd(E) HH点mm分");
				holder.time.setText("单次："+formatter.format(calendar.getTime()));
			}
			else if(repeatTime/86400000 == 1){
				formatter = new SimpleDateFormat("HH点mm分");
				holder.time.setText("每天："+formatter.format(calendar.getTime()));
			}
			else if(repeatTime/86400000 == 7){
				formatter = new SimpleDateFormat("(E) HH点mm分");
				holder.time.setText("每周："+formatter.format(calendar.getTime()));
			}
			else if(repeatTime/86400000 == 14){
				formatter = new SimpleDateFormat("(E) HH点mm分");
				holder.time.setText("每两周："+formatter.format(calendar.getTime()));
			}
			else{
				formatter = new SimpleDateFormat("dd(日) HH点mm分");
				holder.time.setText("每月："+formatter.format(calendar.getTime()));
			}
		}
		else{
			String repeatStr = "";
			formatter = new SimpleDateFormat("E");
			String result = scheduleInfo.getRepeatStr();
			// Needs a non-empty repeatStr ending in a comma. Each millisecond value is turned into
			// a weekday name, while the time of day comes from mAlarmTime, the group's last
			// member.
			String[] results = result.substring(0, result.length()-1).split(",");
			for(int i=0;i<results.length;i++){
				long date = Long.parseLong(results[i]);
				calendar.setTimeInMillis(date);
				repeatStr+=formatter.format(calendar.getTime())+",";
			}
			// Drops the trailing comma added in the loop.
			repeatStr = repeatStr.substring(0, repeatStr.length()-1);
			calendar.setTimeInMillis(scheduleInfo.getmAlarmTime());
			formatter = new SimpleDateFormat("HH点mm分");
			holder.time.setText("每周："+"("+repeatStr+")"+formatter.format(calendar.getTime()));
		}
		
		return convertView;
	}
}
