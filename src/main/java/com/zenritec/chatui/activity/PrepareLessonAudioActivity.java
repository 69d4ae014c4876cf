/*
 * Shows a grid whose first cell starts a new recording and whose other cells are the lesson's
 * audio files, and hands one audio source back to the caller. onCreate fills mlist from the shared
 * PrepareLessonsMainActivity.mLessonModel and MyAdapter draws it. Tapping the first cell asks for
 * permission and then opens PrepareLessonRecordActivity (request code 0). Tapping any other cell
 * returns its url at once. The agree button opens PrepareLessonLocalAudioActivity (request code
 * 1). Every route puts the chosen path under "src" in the launching intent, sets RESULT_OK and
 * finishes.
 */
package com.zenritec.chatui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.model.PreparelessonAudioInfoModel;
import com.zenritec.function.utils.DialogUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择音频插入对应的视图文件
 */
public class PrepareLessonAudioActivity extends BaseActivity implements
		OnClickListener {

	private MyAdapter adapter = new MyAdapter();
	private GridView mGridView;
	/**
	 * Created at the end of onCreate and used only from the item click handler, which runs after
	 * onCreate has returned.
	 */
	private RxPermissions permissionChecker;
	//选择音频后获取到的url
	private String url;

	/**
	 * One grid cell holding the source returned on selection and the label shown under the icon;
	 * both are empty for the recording cell.
	 */
	private static class AudView {
		public String url, name;

		public AudView(String url, String name) {
			super();
			this.url = url;
			this.name = name;
		}

		@SuppressWarnings("unused")
		public AudView() {
			super();
		}

	}

	/**
	 * Position 0 is the recording placeholder, so list index equals grid position and lesson audio
	 * starts at index 1.
	 */
	private List<AudView> mlist = new ArrayList<PrepareLessonAudioActivity.AudView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preparelessonaudio_);
		// 标题按钮
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		findViewById(R.id.btn_agree).setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.grid);

		mlist.add(new AudView("", ""));
		PrepareLessonResultModel mLessonModel = PrepareLessonsMainActivity.mLessonModel;
		if (mLessonModel != null) {
			List<PreparelessonAudioInfoModel> auinfos = mLessonModel.audioInfos;
			if (auinfos != null && !auinfos.isEmpty()) {
				for (PreparelessonAudioInfoModel auinfo : auinfos) {
					// The type check ignores case: a fileType of "Audio/MPEG" becomes "audio/mpeg"
					// and matches "audio", while a type containing neither "mp3" nor "audio" is
					// skipped.
					String ft = auinfo.fileType.toLowerCase();
					if (ft.contains("mp3") || ft.contains("audio")) {
						mlist.add(new AudView(auinfo.src, auinfo.name));
					}
				}
			}

		}
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (arg2 == 0) {// 主动录音
					// Recording needs both permissions, and onNext gets one combined result, so
					// denying either one shows the warning dialog instead of opening the recorder.
					permissionChecker.request(Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE)
							.subscribe(new Observer<Boolean>() {
						@Override
						public void onSubscribe(Disposable d) {

						}

						@Override
						public void onNext(Boolean aBoolean) {
							if(aBoolean){
								startActivityForResult(new Intent(PrepareLessonAudioActivity.this,PrepareLessonRecordActivity.class),0);
							}else{
								DialogUtil.Companion.showPermissionWarmDialog(PrepareLessonAudioActivity.this,
									"录音和储存");
							}
						}

						@Override
						public void onError(Throwable e) {

						}

						@Override
						public void onComplete() {

						}
					});
				} else {
					// Any position above 0 is a lesson audio entry, and its url goes straight back
					// as "src".
					url = mlist.get(arg2).url;
					setResult(RESULT_OK, getIntent().putExtra("src", url));
					finish();
				}
			}
		});
		permissionChecker = new RxPermissions(this);
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		public class ViewHolder {
			public ImageView iv_;
			public TextView tv_;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder vh;
			if (arg1 == null) {
				arg1 = LayoutInflater.from(PrepareLessonAudioActivity.this)
						.inflate(R.layout.item_preparelesson_pic, arg2, false);
				vh = new ViewHolder();
				vh.iv_ = (ImageView) arg1.findViewById(R.id.iv);
				vh.tv_ = (TextView) arg1.findViewById(R.id.tv);
				arg1.setTag(vh);
			} else {
				vh = (ViewHolder) arg1.getTag();
			}
			AudView pic = mlist.get(arg0);
			// The icon is chosen by position, so a recycled view always gets the icon for its new
			// position.
			if (arg0 == 0)
				vh.iv_.setImageResource(R.drawable.lesson_takemusiv);
			else
				vh.iv_.setImageResource(R.drawable.music_icon);
			// Visibility is set in both branches because a recycled view may still carry the other
			// state.
			if (!pic.name.isEmpty()) {// 如果有名称则显示，否则不显示
				vh.tv_.setVisibility(View.VISIBLE);
				vh.tv_.setText(pic.name);
			} else {
				vh.tv_.setVisibility(View.GONE);
			}
			return arg1;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The recorder returns a local file path inside a Bundle under "EXTRA". That path is sent
		// back under the same "src" key a chosen url uses.
		if (requestCode == 0 && resultCode == RESULT_OK) {// 主动录音
			Bundle b = data.getBundleExtra("EXTRA");
			String src = b.getString("recordLocalPath");
			setResult(RESULT_OK, getIntent().putExtra("src", src));
			finish();
		} else if (requestCode == 1 && resultCode == RESULT_OK) {// 多媒体-音频
			String url = data.getStringExtra("src");
			setResult(RESULT_OK, getIntent().putExtra("src", url));
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_agree:// 打开本地音频文件
					startActivityForResult(new Intent(this,
							PrepareLessonLocalAudioActivity.class), 1);
			break;

		default:
			break;
		}
	}

}
