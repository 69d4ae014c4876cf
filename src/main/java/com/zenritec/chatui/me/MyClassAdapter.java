package com.zenritec.chatui.me;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenritec.chatui.R;

import java.util.List;

/**
 * 我的音频课程：每行可推送到机器人或加入计划，点击时向 handler 发出 "1-行号"(推送) 或 "2-行号"(加入计划)
 */
public class MyClassAdapter extends BaseAdapter {
	private List<MyClass> list;
	private Context context;
	private Handler handler;

	public MyClassAdapter(List<MyClass> list, Context context, Handler handler) {
		this.list = list;
		this.context = context;
		this.handler = handler;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_me_myclass, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getName());
		convertView.findViewById(R.id.btn_push).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send("1-" + position);
			}
		});
		convertView.findViewById(R.id.schedule).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send("2-" + position);
			}
		});
		return convertView;
	}

	private void send(String source) {
		Message msg = Message.obtain();
		msg.obj = source;
		handler.sendMessage(msg);
	}
}
