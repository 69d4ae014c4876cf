package com.zenritec.chatui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.utils.AppUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录制学习视频：用系统相机录像，保存在vedioLocalPath下以用户名命名的目录，录完进入预览上传
 */
public class VedioRecordActivity extends BaseActivity {

	/**
	 * 本地视频根目录，每个用户一个子目录
	 */
	public static String vedioLocalPath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "QuasaraPal" + File.separator + "vedio" + File.separator;

	private static final int REQUEST_RECORD = 1;

	private File vedioFile;
	private String vedioTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getString("vedioPath") != null) {
			vedioFile = new File(savedInstanceState.getString("vedioPath"));
			vedioTime = savedInstanceState.getString("vedioTime");
			return;
		}
		String dir = vedioLocalPath + QuasaraApplication.getInstance().getUserName();
		AppUtils.isFolderExists(dir);
		vedioTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		vedioFile = new File(dir, System.currentTimeMillis() + ".mp4");
		Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", vedioFile);
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(intent, REQUEST_RECORD);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (vedioFile != null) {
			outState.putString("vedioPath", vedioFile.getAbsolutePath());
			outState.putString("vedioTime", vedioTime);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_RECORD && resultCode == RESULT_OK && vedioFile.exists()) {
			startActivity(new Intent(this, VedioPreviewActivity.class)
					.putExtra("studentId", getIntent().getIntExtra("studentId", 0))
					.putExtra("localPath", vedioFile.getAbsolutePath())
					.putExtra("vedioTime", vedioTime));
		}
		finish();
	}
}
