package com.zenritec.chatui.family;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 分组列表：每个 Category 先是一行组名(不可点)，再是组内各项
 */
public class CategoryAdapter extends BaseAdapter {
	private Context context;
	private List<Category> listData;

	public CategoryAdapter(Context context, List<Category> listData) {
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Category category : listData) {
			count += category.getItemCount();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		for (Category category : listData) {
			if (position < category.getItemCount()) {
				return category.getItem(position);
			}
			position -= category.getItemCount();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 组名行 */
	private boolean isHeader(int position) {
		for (Category category : listData) {
			if (position == 0) return true;
			if (position < category.getItemCount()) return false;
			position -= category.getItemCount();
		}
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isHeader(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TextView tv = (TextView) convertView;
		tv.setText((String) getItem(position));
		tv.setTextColor(isHeader(position) ? Color.GRAY : Color.BLACK);
		return convertView;
	}
}
