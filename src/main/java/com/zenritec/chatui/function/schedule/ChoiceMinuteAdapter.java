package com.zenritec.chatui.function.schedule;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 选择执行时间：分钟列，isTrue 的一项高亮
 */
public class ChoiceMinuteAdapter extends BaseAdapter {
	private List<Minutes> list;
	private Context context;

	public ChoiceMinuteAdapter(List<Minutes> list, Context context) {
		this.list = list;
		this.context = context;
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
		TextView tv = convertView == null ? ChoiceDayAdapter.newItem(context) : (TextView) convertView;
		tv.setText(list.get(position).getMinute());
		tv.setTextColor(list.get(position).isTrue ? 0xffff9d1c : 0xff333333);
		return tv;
	}
}
