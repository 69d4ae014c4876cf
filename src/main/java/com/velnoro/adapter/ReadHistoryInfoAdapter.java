/*
 * Lists reading-history entries, each with a cover image loaded through ImageLoader and a title.
 * Rows are inflated and sized once, their views are cached in a ViewHolder tag, and they are
 * rebound for each position. getData returns the same list the adapter reads from, so a caller can
 * change it and then refresh the list.
 */
package com.velnoro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.utils.ImageUtils;
import com.velnoro.model.ReadHistoryModel;
import com.zenritec.chatui.utils.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 阅读记录适配器
 *
 */

public class ReadHistoryInfoAdapter extends SimpleBaseAdapter {
	private Context mContext;
	private List<ReadHistoryModel> mModels;
	
	public ReadHistoryInfoAdapter(Context context,List<ReadHistoryModel> models){
		mContext = context;
		mModels = models;
	}

	@Override
	public Object getItem(int position) {
		// Returns the model at the position, so an index outside the list throws, just as it does
		// in getView.
		return mModels.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView==null){
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fs_item_read_listview_content,parent, false);
			// The row height is 5/64 of the screen height; a 1920-pixel screen gives 150 pixels.
			convertView.findViewById(R.id.layout_read_item_height)
			.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,Math.round(ViewUtil.getScreenHeight()*5/64f)));
			vh.IV_cover = (ImageView) convertView.findViewById(R.id.IV_cover);
			vh.TV_title = (TextView) convertView.findViewById(R.id.TV_title);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		ReadHistoryModel model = mModels.get(position);
		vh.TV_title.setText(model.getName());
		ImageLoader.getInstance().displayImage(model.getImg(), vh.IV_cover, ImageUtils.displayoptions);
		return convertView;
	}

	@Override
	public int getCount() {
		// The size is read directly, so the list passed to the constructor must not be null.
		return mModels.size();
	}
	
	private class ViewHolder{
		ImageView IV_cover;
		TextView TV_title;
	}
	
	/**
	 * Returns the held list itself, so changes made through it change what the adapter shows.
	 */
	public List<ReadHistoryModel> getData(){
		return mModels;
	}
}
