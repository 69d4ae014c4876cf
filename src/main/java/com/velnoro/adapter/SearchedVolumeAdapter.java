/*
 * Shows search results as rows built from MusicBean items, each with a cover, a name and a read
 * button. This adapter does not act on button presses itself. Each press is forwarded with its row
 * position to an optional OnReadBtnClickListener that the caller sets. getItem returns null and
 * getItemId returns 0, so the listener must look up the item in its own list using the position.
 */
package com.velnoro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.model.MusicBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 搜索结果卷适配器
 *
 */

public class SearchedVolumeAdapter extends BaseAdapter {
	private List<MusicBean> musics;
	private Context mContext;
	
	/**
	 * This field may stay null, in which case read-button presses do nothing.
	 */
	private OnReadBtnClickListener onReadBtnClickListener;

	public void setOnReadBtnClickListener(
			OnReadBtnClickListener onReadBtnClickListener) {
		this.onReadBtnClickListener = onReadBtnClickListener;
	}

	public SearchedVolumeAdapter(List<MusicBean> musics,Context context){
		this.musics = musics;
		mContext = context;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return musics==null?0:musics.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView= LayoutInflater.from(mContext).inflate(R.layout.item_xmly_volume, parent, false);
			viewHolder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_volume_cover);
			viewHolder.tv_volumeName = (TextView) convertView.findViewById(R.id.tv_volumeName);
			viewHolder.btn_read = (Button) convertView.findViewById(R.id.btn_volume_read);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final MusicBean music = musics.get(position);
		
		// The albumn field is used as the image source, loaded with the loader's default options
		// because no display options are passed.
		ImageLoader.getInstance().displayImage(music.albumn, viewHolder.iv_cover);
		
		// An empty name clears the title view.
		if(!TextUtils.isEmpty(music.musicName)) {
			viewHolder.tv_volumeName.setText(music.musicName);
		} else {
			viewHolder.tv_volumeName.setText("");
		}
		
		// A fresh listener on each bind ties a recycled button to its current position. The
		// listener field is read at click time, so a listener set after binding still receives the
		// press.
		viewHolder.btn_read.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onReadBtnClickListener!=null) {
					onReadBtnClickListener.onReadBtnClick(position);
				}
			}
		});
		
		return convertView;
	}

	class ViewHolder{
		ImageView iv_cover;
		TextView tv_volumeName;
		Button btn_read;
	}
	
	/**
	 * Callback for read-button presses; it receives the row index in the list given to the
	 * constructor.
	 */
	public interface OnReadBtnClickListener {
		void onReadBtnClick(int position);
	}
}
