/*
 * Lets the user pick an image from the current lesson's materials and returns its URL under
 * "picUrl". onCreate filters the shared lesson model down to image entries and shows them in a
 * grid. Tapping a cell stores the URL in picUrl and opens a full-screen preview popup whose finish
 * button returns it. onActivityResult handles a gallery pick or camera capture: the image is
 * shrunk with JpgCompress, and the new path is returned.
 */
package com.zenritec.chatui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.model.PreparelessonAudioInfoModel;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.util.AppUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PrepareLessonPictureActivity extends BaseActivity implements View.OnClickListener {
	private GridView mGridView;
	/**
	 * Tells the gallery pick (0) apart from the camera capture (2) in onActivityResult.
	 */
	private int REQUESTCODE_GETPIC = 0;
	private int REQUESTCODE_TAKEPICTURE = 2;
	private MyAdapter adapter = new MyAdapter();
	private List<PicView> mlist = new ArrayList<PicView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preparelessonpic_);
		findViewById(R.id.iv_add).setOnClickListener(this);
		findViewById(R.id.top_back).setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.gv_activity_preparelessonpic);

		// The add button is hidden, so only lesson materials are offered from this screen.
		findViewById(R.id.iv_add).setVisibility(View.GONE);


		// Reads the static model owned by PrepareLessonsMainActivity. When it is null or has no
		// audioInfos, mlist stays empty.
		PrepareLessonResultModel mLessonModel = PrepareLessonsMainActivity.mLessonModel;
		if (mLessonModel != null) {
			List<PreparelessonAudioInfoModel> auinfos = mLessonModel.audioInfos;
			if (auinfos != null && !auinfos.isEmpty()) {
				for (PreparelessonAudioInfoModel auinfo: auinfos) {
					// Matching is a substring test on the lowercased fileType: "image/png" and
					// "JPG" pass, but "png" alone does not. fileType must be non-null here.
					if (!(auinfo.fileType.toLowerCase().contains("jpg") ||
							auinfo.fileType.toLowerCase().contains("jpeg") ||
								auinfo.fileType.toLowerCase().contains("image"))) {
						continue;
					}
					mlist.add(new PicView(auinfo.src, auinfo.name));
				}
			}
		}
		// When no image matched, a tip is shown and the method returns before the adapter and
		// popup are set up, so mPopupWindow and iv_show stay null.
		if (mlist.isEmpty()) {
			showSimpleTip("确定", "图片素材为空，请先添加素材", new onFinishActionListener());
			return;
		}

		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// picUrl is shared: it is set here, and the popup's finish button returns whatever
				// it last holds.
				picUrl = mlist.get(position).url;
				mPopupWindow.showAtLocation(mGridView, Gravity.CENTER, 0, 0);
				// The popup is shown first, and Glide then loads the image into its ImageView,
				// either from a remote or a local path.
				Glide.with(PrepareLessonPictureActivity.this).load(picUrl).into(iv_show);
			}
		});
		View v = LayoutInflater.from(this).inflate(R.layout.pop_preparelesson_picshow, null);
		v.findViewById(R.id.iv_activity_folow_pop).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		iv_show = ((ImageView) v.findViewById(R.id.iv_pop_preparelesson_picshow));
		tv_finish = ((TextView) v.findViewById(R.id.tv_pop_preparelesson_picshow_finish));
		tv_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, getIntent().putExtra("picUrl", picUrl));
				finish();
			}
		});
		// The preview covers the whole screen; tapping the close icon or outside it dismisses it.
		mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Resets the activity window's alpha to fully opaque whenever the preview closes.
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
		// A background drawable is set so that, together with setOutsideTouchable, touches outside
		// the popup dismiss it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		mPopupWindow.setOutsideTouchable(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		if (requestCode == REQUESTCODE_GETPIC && resultCode == RESULT_OK) {
			try {
				// Resolves the content URI to a file path by reading the DATA column. Any
				// exception, such as a null result or cursor, falls to the toast, and the activity
				// stays open.
				Uri originalUri = result.getData(); // 获得图片的uri

				String[] proj = { MediaStore.Images.Media.DATA };

				Cursor cursor = managedQuery(originalUri, proj, null, null, null);
				// 获得图片路径所在列的索引值
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// 将光标移至开头，避免越界
				cursor.moveToFirst();
				// 最后根据索引值获取图片路径
				picUrl = cursor.getString(column_index);
				// On success the compressed copy's path replaces the picked path; if compression
				// fails, JpgCompress hands back the original path.
				picUrl = JpgCompress(picUrl);

				setResult(RESULT_OK, getIntent().putExtra("picUrl", picUrl));
				finish();
			} catch (Exception e) {
				GlobalToast.showFailureToast(
						PrepareLessonPictureActivity.this, "抱歉，获取失败，请重试");

			}
		} else if (requestCode == REQUESTCODE_TAKEPICTURE && resultCode == RESULT_OK) {
			// This branch relies on picUrl already holding the capture file's path when the camera
			// returns.
			picUrl = JpgCompress(picUrl);
			setResult(RESULT_OK, getIntent().putExtra("picUrl", picUrl));
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add:
			Intent intent2 = new Intent(Intent.ACTION_PICK, null);
			intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent2, REQUESTCODE_GETPIC);
			break;
		case R.id.top_back:
			finish();
			break;
		default:
			break;
		}
	}

	private String picUrl;
	private ImageView iv_show;
	private TextView tv_finish;
	private PopupWindow mPopupWindow;

	private static class PicView {
		public PicView(String url, String name) {
			this.url = url;
			this.name = name;
		}

		public PicView() {
		}

		public String url;
		public String name;
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mlist.size();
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
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(PrepareLessonPictureActivity.this)
						.inflate(R.layout.item_preparelesson_pic, parent, false);
				vh = new ViewHolder();
				vh.iv_ = (ImageView) convertView.findViewById(R.id.iv_item_preparelesson_pic_);
				vh.tv_ = (TextView) convertView.findViewById(R.id.tv_item_preparelesson_pic_path);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			PicView pic = mlist.get(position);
			if (pic.url.startsWith("http")) {
				ImageLoader.getInstance().displayImage(pic.url, vh.iv_);
			} else {
				ImageLoader.getInstance().displayImage("file:///" + pic.url, vh.iv_);
			}
			vh.tv_.setText(pic.name);
			return convertView;
		}

		public class ViewHolder {
			public ImageView iv_;
			public TextView tv_;
		}
	}

	/**
	 * Scales the image with ImageUtils.getScaledImg(url, 320, 240), then re-encodes it as JPEG at
	 * quality 100, 90, 80 and so on while it exceeds 200 KB. It writes the result to a new
	 * timestamped file in the external cache. url is returned when it cannot be decoded or the
	 * write fails.
	 */
	private String JpgCompress(String url) {
		// The name uses the current time in milliseconds, so each call writes a new file rather
		// than overwriting an earlier one.
		String SAVE_DIR = "fd" + System.currentTimeMillis() + ".jpg";
		String SAVE_PIC_PATH = AppUtil.getExterlCachePath(SAVE_DIR);
		FileOutputStream fout = null;
		Bitmap src = ImageUtils.getScaledImg(url, 320, 240);
		if (src == null) {
			return url;
		}
		File file = new File(SAVE_PIC_PATH);
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		int beginRate = 100;
		src.compress(Bitmap.CompressFormat.JPEG, beginRate, bOut);
		// 逐步降低质量，直到图片不超过200KB
		while (bOut.size() / 1024 > 200) {
			if (beginRate > 0) {
				beginRate -= 10;
			} else {
				beginRate = 10;
				bOut.reset();
				src.compress(Bitmap.CompressFormat.JPEG, beginRate, bOut);
				break;
			}
			bOut.reset();
			src.compress(Bitmap.CompressFormat.JPEG, beginRate, bOut);
		}

		try {
			fout = new FileOutputStream(file);
			fout.write(bOut.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			// A partly written file is removed, and the caller falls back to the uncompressed
			// path.
			file.delete();
			return url;
		} finally {
			// Both streams are closed whether or not the write succeeded; a failure while closing
			// is only logged.
			try {
				bOut.close();
				if (fout != null) {
					fout.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return SAVE_PIC_PATH;
	}
}
