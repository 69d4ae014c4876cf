package com.zenritec.chatui.function.schedule;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 选择执行时间：日期列，isTrue 的一项高亮
 */
public class ChoiceDayAdapter extends BaseAdapter {
	private List<Days> list;
	private Context context;

	public ChoiceDayAdapter(List<Days> list, Context context) {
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
		TextView tv = convertView == null ? newItem(context) : (TextView) convertView;
		tv.setText(list.get(position).getDay());
		tv.setTextColor(list.get(position).isTrue ? 0xffff9d1c : 0xff333333);
		return tv;
	}

	static TextView newItem(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(0, padding, 0, padding);
		return tv;
	}
}
