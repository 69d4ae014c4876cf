/*
 * Lists the current lesson's video materials in a grid and returns the tapped one's URL in the
 * "src" extra with RESULT_OK. Items come from the static lesson model on
 * PrepareLessonsMainActivity, whose audioInfos hold all file types. Only entries whose fileType,
 * lowercased, contains "mp4" or "video" are kept. With no such entry a tip is shown whose action
 * finishes the screen, and the grid never gets an adapter.
 */
package com.zenritec.chatui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.model.PreparelessonAudioInfoModel;

import java.util.ArrayList;
import java.util.List;

public class PrepareLessonVVideoActivity extends BaseActivity implements
		View.OnClickListener {
	private GridView mGridView;
	private String url;
	private MyAdapter adapter = new MyAdapter();
	private List<AudView> mlist = new ArrayList<AudView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preparelesson_q_video);
		findViewById(R.id.title_back).setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.w_a_que_gridview);
		PrepareLessonResultModel mLessonModel = PrepareLessonsMainActivity.mLessonModel;
		if (mLessonModel != null) {
			List<PreparelessonAudioInfoModel> auinfos = mLessonModel.audioInfos;
			if (auinfos != null && !auinfos.isEmpty()) {
				for (PreparelessonAudioInfoModel auinfo : auinfos) {
					// The substring test ignores case: "video/MP4" and "VIDEO" both match, while
					// "audio/mpeg" does not.
					if (auinfo.fileType.toLowerCase().contains("mp4")
							|| auinfo.fileType.toLowerCase().contains("video")) {
						this.mlist.add(new AudView(auinfo.src, auinfo.name));
					}
				}
			}
		}
		if (mlist == null || mlist.isEmpty()) {
			showSimpleTip("确定", "当前没有视频素材，请添加后重试",
					new BaseActivity.onFinishActionListener());
			return;
		}

		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped position, which indexes mlist directly because the adapter
				// shows mlist in order.
				url = mlist.get(arg2).url;
				setResult(RESULT_OK, getIntent().putExtra("src", url));
				finish();

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request code 1 is passed straight back to this screen's caller in the same
		// "src" extra.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String url = data.getStringExtra("src");
			setResult(RESULT_OK, getIntent().putExtra("src", url));
			finish();

		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_back) {
			finish();
		}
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
			// The grid reuses convertView; the ViewHolder kept in its tag saves the findViewById
			// lookups on recycled cells.
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(PrepareLessonVVideoActivity.this)
						.inflate(R.layout.item_preparelesson_pic, parent, false);
				vh = new ViewHolder();
				vh.picture = (ImageView) convertView
						.findViewById(R.id.img_Picture);
				vh.nameText = (TextView) convertView
						.findViewById(R.id.tV_pictureName);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			AudView pic = mlist.get(position);
			// Every cell shows the same video icon; only the name differs.
			vh.picture.setImageResource(R.drawable.classroom_video);
			vh.nameText.setText(pic.name);
			return convertView;
		}

		public class ViewHolder {
			public ImageView picture;
			public TextView nameText;
		}
	}

	/**
	 * One grid entry: url is returned to the caller and name is shown.
	 */
	private static class AudView {
		public AudView(){
			
		}
		public AudView(String url,String name){
			this.url=url;
			this.name=name;
		}
		public String url;
		public String name;
	}

}
