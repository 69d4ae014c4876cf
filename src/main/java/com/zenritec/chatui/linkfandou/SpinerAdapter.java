package com.zenritec.chatui.linkfandou;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * WiFi名称下拉列表的数据，selIndex为当前选中的一项
 */
public class SpinerAdapter extends BaseAdapter {

	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	private Context context;
	private List<String> list = new ArrayList<String>();
	private int selIndex;

	public SpinerAdapter(Context context) {
		this.context = context;
	}

	public void refreshData(List<String> list, int selIndex) {
		this.list = list;
		this.selIndex = selIndex;
		notifyDataSetChanged();
	}

	public void setSelIndex(int selIndex) {
		this.selIndex = selIndex;
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		TextView tv = (TextView) convertView;
		tv.setText(list.get(position));
		tv.setSelected(position == selIndex);
		return convertView;
	}
}
