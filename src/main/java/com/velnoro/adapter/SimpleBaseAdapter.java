package com.velnoro.adapter;

import android.widget.BaseAdapter;

/**
 * 简化的适配器基类：子类只需实现 getCount 和 getView，按位置取数据时再覆盖 getItem
 */
public abstract class SimpleBaseAdapter extends BaseAdapter {

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
