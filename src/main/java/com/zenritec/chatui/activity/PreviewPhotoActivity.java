/*
 * Displays a single image in a title-less window. The URL from the "imageUrl" extra is loaded with
 * Universal Image Loader, with this activity as the loading listener. A blank drawable is shown
 * while loading, on failure (together with a toast) and when no bitmap arrives. Any pending
 * display task is cancelled when the activity is destroyed.
 */
package com.zenritec.chatui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.view.GlobalToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Shows the image from the "imageUrl" extra. displayImage ties the load to the view and also
 * reports back to this listener, which sets the bitmap on the view as well.
 */
public class PreviewPhotoActivity extends Activity implements ImageLoadingListener {
	private ImageView iv_previewPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_preview_photo);
		
		iv_previewPhoto = (ImageView)findViewById(R.id.iv_preview_photo);
		
		String imageUrl = getIntent().getStringExtra("imageUrl");
		
		ImageLoader.getInstance().displayImage(imageUrl, iv_previewPhoto, this);
	}


	@Override
	public void onLoadingCancelled(final String imageUri, final View view) {
	}

	@Override
	public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
		// A completed load without a bitmap falls back to the blank drawable instead of leaving
		// the previous image.
		if(loadedImage!=null){
			iv_previewPhoto.setImageBitmap(loadedImage);
		}else{
			iv_previewPhoto.setImageResource(R.drawable.blank);
		}
	}

	@Override
	public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
		GlobalToast.showFailureToast(this, "图片加载失败");
		iv_previewPhoto.setImageResource(R.drawable.blank);
	}

	@Override
	public void onLoadingStarted(final String imageUri, final View view) {
		iv_previewPhoto.setImageResource(R.drawable.blank);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from cancelling is printed and swallowed so that destruction continues.
		try {
			ImageLoader.getInstance().cancelDisplayTask(iv_previewPhoto);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
