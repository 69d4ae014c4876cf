package com.zenritec.chatui.linkfandou;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 输入框下方弹出的WiFi名称列表，点一项后关闭并回调选中位置
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private ListView listView;
	private SpinerAdapter adapter;
	private SpinerAdapter.IOnItemSelectListener itemSelectListener;

	public SpinerPopWindow(Context context) {
		super(context);
		listView = new ListView(context);
		listView.setOnItemClickListener(this);
		setContentView(listView);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
	}

	public void setAdatper(SpinerAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(adapter);
	}

	public void setItemListener(SpinerAdapter.IOnItemSelectListener listener) {
		itemSelectListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		dismiss();
		adapter.setSelIndex(pos);
		if (itemSelectListener != null) {
			itemSelectListener.onItemClick(pos);
		}
	}
}
