/*
 * Binds a list of ScheduleInfo entries to schedule rows and opens a detail screen when a row is
 * tapped. getView inflates or reuses a row and sizes it from the screen metrics. It then colours
 * the row by its enabled state and formats the scheduled time according to the repeat period. The
 * calendar and formatter fields are shared by every row and are overwritten on each bind.
 */
package com.zenritec.chatui.function.schedule2;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.function.schedule.ScheduleDetailActivity;
import com.zenritec.chatui.utils.ViewUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class ChildAdapter extends BaseAdapter {
	private List<ScheduleInfo> list;
	private Context mContext;
	private long now = 1458583200000L;
	/**
	 * A single Calendar is reused for every row; setTimeInMillis resets it before each format.
	 */
	private Calendar calendar = Calendar.getInstance();
	private long repeatTime;
	private DateFormat formatter;
	/**
	 * Enabled rows take a circle from this array by position modulo its length, so with two
	 * entries adjacent rows alternate.
	 */
	private int[] res = { R.drawable.classify_circle_01,
			R.drawable.classify_circle_02, };

	/**
	 * Sent as the "flag" extra; nothing in this class changes it from 1.
	 */
	private int flag = 1;

	public ChildAdapter(List<ScheduleInfo> mlist, Context mContext) {
		this.list = mlist;
		this.mContext = mContext;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// Layout sizing and the view lookups run only for newly inflated rows; recycled rows reuse
		// the holder stored as the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.schedulemanage_adapter, null);
			View statusBar = convertView.findViewById(R.id.statusBar);
			// Row height is 14% of screen height, e.g. 1920 * 0.14 = 268.8, which rounds to 269.
			statusBar
					.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
							(int) Math.round(ViewUtil.getScreenHeight() * 0.14)));

			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.time = (TextView) convertView.findViewById(com.domain.R.id_2.time);
			// The original time colours are saved before any recolouring, so an enabled row can
			// restore them after the view was recycled from a greyed disabled row.
			holder.timeColors = holder.time.getTextColors();
			holder.title = (TextView) convertView.findViewById(com.domain.R.id_2.title);
			holder.tag = (TextView) convertView.findViewById(R.id.tv_tag);
			// The type badge is a square one seventh of the screen width, e.g. 1080 / 7 = 154.
			int left = ViewUtil.getScreenWidth() / 7;
			int side = ViewUtil.getScreenWidth() / 7;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(left, side);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.leftMargin = 10;
			holder.type.setTextSize(ViewUtil.getScreenWidth() / (24 * ViewUtil.getDensity()));
			holder.type.setLayoutParams(lp);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// State 0 marks a disabled row, drawn with the plain circle and grey time text.
		if (list.get(position).getState() == 0) {
			holder.type.setBackgroundResource(R.drawable.classify_circle);
			holder.title.setTextColor(Color.GRAY);
			holder.time.setTextColor(Color.GRAY);

		} else {
            holder.type.setBackgroundResource(res[position % res.length]);
			holder.title.setTextColor(Color.GRAY);
			holder.time.setTextColor(holder.timeColors);
		}

		String Text = list.get(position).getEventCN();
		// The badge shows the first character of the name, or a space when the name is empty.
		holder.type.setText(Text.isEmpty()?" ":Text.substring(0,1));
		holder.title.setText(Text);
		holder.tag.setText(list.get(position).getDescription());
		String doTimeStr = list.get(position).getDoTime();
		// doTime may carry a fractional part, e.g. "12345.678" becomes "12345"; Long.parseLong
		// would reject the dot.
		if (doTimeStr.contains(".")) {
			int index = doTimeStr.indexOf(".");
			doTimeStr = doTimeStr.substring(0, index);
		}
		now = Long.parseLong(doTimeStr);
		repeatTime = Long.parseLong(list.get(position).getPeriod());
		calendar.setTimeInMillis(now);
		// Integer division by one day in milliseconds chooses the label. For example, 604800000 /
		// 86400000 = 7 selects the weekly branch, and 129600000 (1.5 days) truncates to 1 and is
		// shown as daily.
		if (repeatTime == 0) {
			formatter = new SimpleDateFormat("MM-dd(E) HH点mm分");
			holder.time.setText("单次：" + formatter.format(calendar.getTime()));
		} else if (repeatTime / (1000 * 60 * 60 * 24) == 1) {
			formatter = new SimpleDateFormat("HH点mm分");
			holder.time.setText("每天：" + formatter.format(calendar.getTime()));
		} else if (repeatTime / (1000 * 60 * 60 * 24) == 7) {
			formatter = new SimpleDateFormat("(E) HH点mm分");
			holder.time.setText("每周：" + formatter.format(calendar.getTime()));
		} else if (repeatTime / (1000 * 60 * 60 * 24) == 14) {
			formatter = new SimpleDateFormat("(E) HH点mm分");
			holder.time.setText("每两周：" + formatter.format(calendar.getTime()));
		} else {
			// Any other nonzero period falls through to the day-of-month format, e.g. 30 days or 2
			// days.
			formatter = new SimpleDateFormat("dd(日) HH点mm分");
			holder.time.setText("每月：" + formatter.format(calendar.getTime()));
		}

		// The listener is replaced on every bind, so a recycled row captures its current position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,
						ScheduleDetailActivity.class);
				intent.putExtra("flag", flag);
				intent.putExtra("事项", list.get(position).getEvent());
				String timeString = list.get(position).getDoTime();
				// The same fraction stripping as above is applied again here, because the raw
				// string is read afresh from the list.
				if (timeString.contains(".")) {
					int index = timeString.indexOf(".");
					timeString = timeString.substring(0, index);
				}
				intent.putExtra("时间", Long.parseLong(timeString));
				intent.putExtra("重复",
						Long.parseLong(list.get(position).getPeriod()));
				intent.putExtra("提醒声音", list.get(position).getNote());
				intent.putExtra("播放资源", list.get(position).getContent());
				intent.putExtra("是否开启", list.get(position).getState());
				intent.putExtra("日程ID", list.get(position).getId());
				intent.putExtra("id", list.get(position).getId());
				intent.putExtra("description", list.get(position).getDescription());
				intent.putExtra("title", list.get(position).getTitle());
				intent.putExtra("eventCN", list.get(position).getEventCN());

				// The repeat fields are always sent as fixed values from this adapter.
				intent.putExtra("isRepeat", false);
				intent.putExtra("repeatStr", "");
				intent.putExtra("ids", "");
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView type;
		TextView time;
		TextView title;
		TextView tag;
		ColorStateList timeColors;

	}
}
