package com.zenritec.chatui.function.schedule2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 日视图：每行一个小时，行内依次列出该小时的日程（ChildAdapter的行）
 */
public class ParentAdapter extends BaseAdapter {
	private List<ShowEventModel> list;
	private Context mContext;

	public ParentAdapter(List<ShowEventModel> list, Context context) {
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
		ShowEventModel model = list.get(position);
		LinearLayout row = newHourRow(mContext, model.getTime());
		ChildAdapter childAdapter = new ChildAdapter(model.getList(), mContext);
		for (int i = 0; i < childAdapter.getCount(); i++) {
			row.addView(childAdapter.getView(i, null, row));
		}
		return row;
	}

	static LinearLayout newHourRow(Context context, String time) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		TextView tvTime = new TextView(context);
		tvTime.setText(time);
		row.addView(tvTime);
		return row;
	}
}
