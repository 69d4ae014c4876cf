/*
 * Shows books as rows with a cover, a title and a check box for selection. A check box tap sets
 * the model's selected flag, moves a running count of checked rows up or down, and reports both to
 * an optional listener. selectAll and unSelectAll set every flag and the count together. A cover
 * tap opens the book's info screen. getView stores the row position as each clickable view's tag,
 * and onClick reads it back.
 */
package com.velnoro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ImageUtils;
import com.velnoro.activity.BookInfoActivity;
import com.velnoro.model.MyOwnBookListModel;
import com.zenritec.chatui.utils.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BookReturnSelectedAdapter extends SimpleBaseAdapter implements
		View.OnClickListener {

	private List<MyOwnBookListModel> mModels;
	private Context mContext;
	/**
	 * Running count of checked rows. Taps change it step by step and selectAll/unSelectAll reset
	 * it; it is never recomputed from the models.
	 */
	private int checkedCount;

	/**
	 * Receives the tapped position, the updated checked count and the new checked state after each
	 * check box tap.
	 */
	public static interface onCheckedListener {
		public void onChecked(int position, int count, boolean isChecked);
	}

	private onCheckedListener mListener;

	public void setOnCheckedListener(onCheckedListener listener) {
		mListener = listener;
	}

	public BookReturnSelectedAdapter(Context ctx, List<MyOwnBookListModel> models) {
		this.mContext = ctx;
		this.mModels = models;
	}

	@Override
	public int getCount() {
		return mModels == null ? 0 : mModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mModels.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {

			holder = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.fs_item_bookreturnselected_listview_content, parent, false);
			holder.container=convertView.findViewById(R.id.bookreturnselect_content_container);
			
			// Row height is 3/20 of the screen height; a 1920 px screen gives 288 px rows.
			final AbsListView.LayoutParams showparams=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,Math.round(3*ViewUtil.getScreenHeight()/20.0f));
			holder.container.setLayoutParams(showparams);
			
			holder.CHK_select = (CheckBox) convertView.findViewById(R.id.bookreturnselected_GridView_content_chk_select);
			holder.TV_title = (TextView) convertView.findViewById(R.id.bookreturnselected_GridView_content_tv_data);
			holder.IV_cover = (ImageView) convertView.findViewById(R.id.bookreturnselected_GridView_content_iv_cover);
			// A focusable check box would take focus from the row and stop the list's own item
			// clicks.
			holder.CHK_select.setFocusable(false);
			holder.CHK_select.setFocusableInTouchMode(false);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		MyOwnBookListModel mModel = mModels.get(position);

		ImageLoader.getInstance().displayImage(mModel.getCover(),
				holder.IV_cover, ImageUtils.displayoptions);
		holder.IV_cover.setOnClickListener(this);
		// The tag is set on every bind because a recycled view may now show another position, and
		// onClick uses the tag to find the model.
		holder.IV_cover.setTag(position);
		
		holder.TV_title.setText(mModel.getName());
		holder.CHK_select.setTag(position);
		holder.CHK_select.setOnClickListener(this);

		// The checked state is restored from the model so that a recycled row never keeps the tick
		// of the row it showed before.
		holder.CHK_select.setChecked(mModel.isSelected());

		return convertView;

	}

	@Override
	public void onClick(View v) {

		// Both clickable views carry an Integer position tag that getView sets.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.bookreturnselected_GridView_content_iv_cover:
			Intent toBookInfoIntent = new Intent(mContext,BookInfoActivity.class);
			toBookInfoIntent.putExtra("EXTRA_CATAID", mModels.get(position).getCateId());
			toBookInfoIntent.putExtra("EXTRA_PREVIOUS", "还书");
			mContext.startActivity(toBookInfoIntent);
			break;
		case R.id.bookreturnselected_GridView_content_chk_select:

			CheckBox temp = (CheckBox) v;
			// The check box has already toggled when the click arrives, so isChecked returns the
			// new state.
			boolean status = temp.isChecked();

			if (status) {

				checkedCount++;
			} else {

				checkedCount--;
			}

			MyOwnBookListModel model = mModels.get(position);
			model.setSelected(status);
			if (mListener != null) {

				mListener.onChecked(position, checkedCount, status);
			}

			break;
		}
	}

	private class ViewHolder {
		
		View container;
		CheckBox CHK_select;
		TextView TV_title;
		ImageView IV_cover;
	}

	public void selectAll() {
		checkedCount = mModels.size();
		for (MyOwnBookListModel mModel : mModels) {
			mModel.setSelected(true);
		}
		notifyDataSetChanged();
	}

	public void unSelectAll() {
		checkedCount = 0;
		for (MyOwnBookListModel mModel : mModels) {
			mModel.setSelected(false);
		}
		notifyDataSetChanged();
	}
}
