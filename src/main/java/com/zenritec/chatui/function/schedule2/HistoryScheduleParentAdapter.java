package com.zenritec.chatui.function.schedule2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 历史日视图：每行一个小时，行内依次列出该小时执行过的日程（HistoryScheduleChildAdapter的行）
 */
public class HistoryScheduleParentAdapter extends BaseAdapter {
	private List<ShowHistoryEventModel> list;
	private Context mContext;

	public HistoryScheduleParentAdapter(List<ShowHistoryEventModel> list, Context context) {
		this.list = list;
		this.mContext = context;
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
		ShowHistoryEventModel model = list.get(position);
		LinearLayout row = ParentAdapter.newHourRow(mContext, model.getTime());
		HistoryScheduleChildAdapter childAdapter = new HistoryScheduleChildAdapter(model.getList(), mContext);
		for (int i = 0; i < childAdapter.getCount(); i++) {
			row.addView(childAdapter.getView(i, null, row));
		}
		return row;
	}
}
