package com.zenritec.chatui.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 我的商城订单：订单号、日期、金额与是否付款
 */
public class FormListAdapter extends BaseAdapter {
	private Context context;
	private List<FormListModel> list;

	public FormListAdapter(Context context, List<FormListModel> list) {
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
		FormListModel item = list.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText("订单号:" + item.orderNumber);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.createDate + "  ¥" + item.totalPrice + (item.auditingStatus == 0 ? "  待付款" : "  已付款"));
		return convertView;
	}
}
