/*
 * Supplies the search screen's filter list. The hosting Activity must implement ISearchView, and
 * getFilterList hands it an adapter of fixed sample rows.
 */
package com.velnoro.presenter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.velnoro.presenterinterface.ISearchPresenter;
import com.velnoro.view.FloatLayout;
import com.velnoro.viewinterface.ISearchView;

public class SearchPresenter implements ISearchPresenter {
	private Context mContext;
	private ISearchView mView;
	public SearchPresenter(Activity context) {
		mContext = context;
		mView = (ISearchView) context;
	}

	@Override
	public void getFilterList() {
		mView.showFilterList(new FilterListAdapter());
	}

	/**
	 * Always reports five rows with no backing items: getItem returns null and every id is 0.
	 */
	private class FilterListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 5;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so the holder
			// only groups the two views for this call.
			ViewHolder vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fs_item_pop_search_filter_listview_content, parent, false);
			vh.TV_classify = (TextView) convertView.findViewById(R.id.TV_classify);
			vh.FLO_filter = (FloatLayout) convertView.findViewById(R.id.FLO_filter);
			// Each row gets a label with its position appended and a Mulit-mode FloatLayout
			// holding three fixed entries.
			vh.FLO_filter.setMode(FloatLayout.Mode.Mulit);
			vh.TV_classify.setText("测试"+position);
			vh.FLO_filter.setDisplayData(new String[]{"测试1", "测试2", "测试3"});
			return convertView;
		}

		private class ViewHolder{
			TextView TV_classify;
			FloatLayout FLO_filter;
		}

	}
}
