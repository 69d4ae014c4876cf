/*
 * Lets the user pick a video for a lesson, shows its thumbnail, and returns the video path in
 * "srcUrl" and the thumbnail path in "picUrl". Both values start from the launching intent's
 * extras, and a pick through the system video picker (request 0) replaces them. Tapping the
 * preview plays srcUrl in an external player. Confirm returns whatever the two fields hold, even
 * if nothing was picked.
 */
package com.zenritec.chatui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PrepareLessonVideoActivity extends BaseActivity implements View.OnClickListener

{
	private String picUrl;
	private String srcUrl;
	private ImageView previewImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preparelessonvideo_);
		findViewById(R.id.title_confrim).setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.selectvideo).setOnClickListener(this);
		previewImage = (ImageView) findViewById(R.id.img_videoPreview);
		previewImage.setOnClickListener(this);
		
		picUrl = getIntent().getStringExtra("picUrl");
		srcUrl = getIntent().getStringExtra("srcUrl");

		if (picUrl != null && !TextUtils.isEmpty(picUrl)) {
			if (picUrl.startsWith("http")) {
				ImageLoader.getInstance().displayImage(picUrl, previewImage);
			} else {
				ImageLoader.getInstance().displayImage("file://" + picUrl, previewImage);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==0&&resultCode==RESULT_OK)
		{
			// The picked content URI is resolved to a file path through the DATA column; if there
			// is no row, the stored values are kept and nothing else changes.
			Uri mImageCaptureUri = data.getData();
			 
		       
			ContentResolver cr = getContentResolver();
			Cursor cursor = cr.query(mImageCaptureUri, null, null, null, null);
	        if (cursor != null && cursor.moveToFirst()) {
	            srcUrl = cursor.getString(cursor.getColumnIndexOrThrow(
	                    MediaStore.Video.Media.DATA));
	        }else{
	        	if (cursor != null) cursor.close();
	        	return;
	        }
	        // picUrl first holds the video path so that a thumbnail can be made from it, then is
	        // replaced by the path of the saved JPEG.
	        picUrl = cursor.getString(cursor.getColumnIndexOrThrow(
                    MediaStore.Video.Media.DATA));
	        cursor.close();
	        
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(picUrl, MediaStore.Images.Thumbnails.MICRO_KIND);
			previewImage.setImageBitmap(bitmap);
			FileOutputStream os = null;
			// The thumbnail is saved as a JPEG at quality 90 in the external storage root, named
			// by the current milliseconds. On any exception, including a null bitmap when no
			// thumbnail could be made, picUrl becomes empty.
			File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
			try {
				os = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
				picUrl = file.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
				picUrl = "";
			} finally {
				try {
					if (os != null) {
						os.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_back:
			finish();
			break;
		case R.id.title_confrim:
			setResult(RESULT_OK,getIntent().putExtra("picUrl", picUrl).putExtra("srcUrl", srcUrl));
			finish();
			break;
		case R.id.selectvideo:
			Intent intent = new Intent("android.intent.action.PICK", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);

			startActivityForResult(intent, 0);
			break;
		case R.id.img_videoPreview:
			if(srcUrl==null||srcUrl.isEmpty()) return;
			String playUrl = srcUrl;
			if(!playUrl.startsWith("http")){
				playUrl = "file://"+playUrl;
			}
			Intent intent2 = new Intent(Intent.ACTION_VIEW);  
			Uri uri = Uri.parse(playUrl);  
			intent2.setDataAndType(uri, "video/*");  
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
}
