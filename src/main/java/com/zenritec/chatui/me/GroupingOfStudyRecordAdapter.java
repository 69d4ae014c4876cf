package com.zenritec.chatui.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 学习记录按课分组：每节课一行，显示日期和是否已下课
 */
public class GroupingOfStudyRecordAdapter extends BaseAdapter {
	private List<ItemClassInfo> classInfos;
	private Context context;

	public GroupingOfStudyRecordAdapter(List<ItemClassInfo> classInfos, Context context) {
		this.classInfos = classInfos;
		this.context = context;
	}

	@Override
	public int getCount() {
		return classInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return classInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		ItemClassInfo classInfo = classInfos.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(classInfo.getCreateTime());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(classInfo.isOver() ? "已下课" : "上课中");
		return convertView;
	}
}
