package com.zenritec.chatui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMGroup;

import java.util.List;

/**
 * 群组列表。type为0时只列群组；type为1时第一行是标题，最后一行是"新建群组"，
 * 中间第n行对应getItem(n - 1)。
 */
public class GroupAdapter extends BaseAdapter {

	private Context context;
	private int type;
	private List<EMGroup> groups;

	public GroupAdapter(Context context, int type, List<EMGroup> groups) {
		this.context = context;
		this.type = type;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return type == 1 ? groups.size() + 2 : groups.size();
	}

	@Override
	public EMGroup getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = new TextView(context);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		if (type == 1 && position == 0) {
			textView.setText("我的群聊");
		} else if (type == 1 && position == getCount() - 1) {
			textView.setText("新建群组");
		} else {
			EMGroup group = getItem(type == 1 ? position - 1 : position);
			textView.setText(group.getGroupName());
		}
		return textView;
	}
}
