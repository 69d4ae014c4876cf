package com.zenritec.chatui.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenritec.chatui.model.VCModel;

import java.util.List;

/**
 * 豆豆币收支记录
 */
public class MyDouBiAdapter extends BaseAdapter {
	private Context context;
	private List<VCModel> list;

	public MyDouBiAdapter(List<VCModel> list, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		VCModel item = list.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getRemark());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getCreateDate() + "  " + item.getIntegral());
		return convertView;
	}
}
