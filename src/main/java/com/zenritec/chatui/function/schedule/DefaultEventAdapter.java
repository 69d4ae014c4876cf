package com.zenritec.chatui.function.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenritec.chatui.R;

import java.util.List;

/**
 * 预设事项列表，显示中文名称
 */
public class DefaultEventAdapter extends BaseAdapter {
	private Context context;
	private List<DefaultSchedule> list;

	public DefaultEventAdapter(Context context, List<DefaultSchedule> list) {
		this.context = context;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.default_schedule_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.default_event)).setText(list.get(position).getChineseEvent());
		return convertView;
	}
}
