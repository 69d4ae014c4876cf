package com.zenritec.chatui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 音频列表：左边名称，右边时长
 */
public class VoiceListAdapter extends BaseAdapter {

	private Context context;
	private List<MusicList> list;

	public VoiceListAdapter(Context context, List<MusicList> list) {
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
		LinearLayout row = new LinearLayout(context);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		TextView tv_name = new TextView(context);
		tv_name.setText(list.get(position).getName());
		row.addView(tv_name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		TextView tv_time = new TextView(context);
		tv_time.setText(list.get(position).getTime());
		row.addView(tv_time);
		return row;
	}
}
