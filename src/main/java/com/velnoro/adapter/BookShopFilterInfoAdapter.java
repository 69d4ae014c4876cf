/*
 * Builds one filter row per category in the application-wide catalog map. Each row holds a group
 * title and a FloatLayout of option names. A single listener serves every row: it stores each
 * row's choice by position. A choice in row 0 also sets the language value, which decides which
 * three options row 1 shows, and then redraws the list. Every bind reapplies the row's stored
 * choice.
 */
package com.velnoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.velnoro.constant.C;
import com.velnoro.model.CatelogModel;
import com.velnoro.view.FloatLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookShopFilterInfoAdapter extends SimpleBaseAdapter {

	private Context mContext;

	private Map<String, List<CatelogModel>> catamap = QuasaraApplication.cataMap;

	private Map<Integer, String> selectedResultList = new HashMap<Integer, String>();

	private String language="0";


	public BookShopFilterInfoAdapter(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public int getCount() {

		return catamap.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(R.layout.fs_item_pop_search_filter_listview_content, parent, false);

			holder = new ViewHolder();

			holder.tv_general = (TextView) convertView.findViewById(R.id.tv_shop_filter_general);
			holder.float_filter = (FloatLayout) convertView.findViewById(R.id.float_bookshop_pop_content);

			holder.float_filter.setOnFilterClickListener(mListener);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		holder.float_filter.setTag(position);

		holder.tv_general.setText(C.general[position]);
		// Row titles come from C.general by position, and each title is the key of that row's
		// option list in the map.
		List<CatelogModel> templist = catamap.get(C.general[position]);
		int startposition = 0, size = 0;

		// Row 1 shows a window of three options: language "0" takes indexes 0–2 and "1" takes
		// indexes 3–5.
		if (position == 1) {// 过滤语言

			size = 3;

			if (language.equals("0")) {

				startposition = 0;
			} else if (language.equals("1")) {

				startposition = 3;
			}

		} else {

			size = templist.size();
		}

		String[] datas = new String[size];
		for (int i = 0; i < size; i++) {
			datas[i] = templist.get(startposition).getName();
			startposition++;

		}

		holder.float_filter.setDisplayData(datas);

		if (C.general[position].equals("标签")) {

			holder.float_filter.setMode(FloatLayout.Mode.Mulit);
		} else {
			holder.float_filter.setMode(FloatLayout.Mode.Single);
		}

		holder.float_filter.showSelectedItem(selectedResultList.get(position));

		return convertView;

	}

	private FloatLayout.onFilterClickListener mListener = new FloatLayout.onFilterClickListener() {

		@Override
		public void onResult(FloatLayout mLayout, String selectStr) {

			int position = (Integer) mLayout.getTag();

			// Stored by row position so that getView can restore it through showSelectedItem after
			// a redraw.
			selectedResultList.put(position, selectStr);

			if (position == 0) {

				// Any other value leaves language unchanged.
				if (selectStr.equals("1")) {
					language = "1";
				} else if (selectStr.equals("0")) {
					language = "0";
				}
				
				// Only row 0 redraws, because only its choice changes another row's options.
				notifyDataSetChanged();

			}
		}
	};

	private class ViewHolder {

		TextView tv_general;
		FloatLayout float_filter;
	}

}
