/*
 * Binds a list of comment models to list rows. It inflates the row layout only when no recycled
 * view is passed in, and caches the row's child views in a holder stored as the view's tag. Each
 * row shows the comment's creation date and content beside a rating view in display mode.
 */
package com.velnoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.velnoro.model.BookCommentModel;
import com.velnoro.view.MarkView;

import java.util.List;

public class BookCommentListAdapter extends BaseAdapter {

	private Context mContext;

	private List<BookCommentModel> mModels;

	public BookCommentListAdapter(Context ctx, List<BookCommentModel> models) {
		this.mContext = ctx;
		this.mModels = models;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows nothing instead of failing.
		return mModels == null ? 0 : mModels.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fs_item_bookcomment_listview_commentlist, parent, false);
			holder.IV_icon = (ImageView) convertView.findViewById(R.id.bookcomment_listview_constent_iv_icon);
			holder.MV_rating = (MarkView) convertView.findViewById(R.id.bookcomment_listview_constent_mv_rating);
			holder.TV_data = (TextView) convertView.findViewById(R.id.bookcomment_listview_constent_tv_date);
			holder.TV_comment = (TextView) convertView.findViewById(R.id.bookcomment_listview_constent_tv_comment);
			// Display mode is set only at inflation, and recycled rows keep it.
			holder.MV_rating.setMode(MarkView.Mode.Display);
			convertView.setTag(holder);

		} else {
			// A recycled row already carries the holder attached when it was inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		BookCommentModel model = mModels.get(position);
		holder.MV_rating.setRating(10);
		holder.TV_data.setText(model.getCreateDate());
		holder.TV_comment.setText(model.getContent());

		return convertView;
	}

	/**
	 * Caches a row's child views so rebinding a recycled row needs no findViewById lookups.
	 */
	private class ViewHolder {
		ImageView IV_icon;
		MarkView MV_rating;
		TextView TV_data;
		TextView TV_comment;
	}
}
