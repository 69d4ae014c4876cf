/*
 * Feeds book covers to a Gallery as bare ImageViews sized from the screen, and swaps each loaded
 * bitmap for a shaded copy.
 */
package com.velnoro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zenritec.chatui.utils.ImageUtils;
import com.velnoro.listener.SimpleImageLoadingListener;
import com.velnoro.model.BlurbModel;
import com.velnoro.util.BitmapUtil;
import com.zenritec.chatui.utils.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeCoverInfoAdapter extends SimpleBaseAdapter {
	private List<BlurbModel> mModels;
	private Context mContext;
	
	public HomeCoverInfoAdapter(Context context,List<BlurbModel> models){
		mContext=context;
		mModels=models;
	}

	@Override
	public int getCount() {
		return mModels==null?0:mModels.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new ImageView(mContext);
			// Width is 0.37222 of the screen width and height is 0.29375 × 1.2 of the screen
			// height, both rounded, so a 1080 × 1920 screen gives 402 × 677 pixels.
			convertView.setLayoutParams(new Gallery.LayoutParams((int)Math.round(ViewUtil.getScreenWidth()*0.37222), (int)Math.round(ViewUtil.getScreenHeight()*0.29375*1.2f)));
		}
		BlurbModel model=mModels.get(position);
		// When loading completes, the view's image is replaced with the bitmap returned by
		// BitmapUtil.getShadeBitmap for the loaded image.
		ImageLoader.getInstance().displayImage(model.getCover(), (ImageView)convertView,ImageUtils.displayoptions,
				new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				((ImageView)view).setImageBitmap(BitmapUtil.getShadeBitmap(loadedImage));
			}
		});
		return convertView;
	}
	
}
