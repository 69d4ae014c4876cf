/*
 * Shows a list of audio items after a simulated fetch. onCreate sets up the title bar and the list
 * divider, then obtainVolumeData shows a loading indicator that cannot be cancelled and starts a
 * worker thread. That thread waits two seconds, dismisses the indicator on the UI thread and
 * messages mHandler. The handler runs setData, which builds three fixed models and only then
 * attaches the adapter. The adapter reuses row views through a ViewHolder stored as each row's
 * tag.
 */
package com.zenritec.chatui.discover;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.model.VolumeOutLineModel;

import java.util.ArrayList;
import java.util.List;

public class MyVolumeListActivity extends BaseActivity {

	private ListView lv_volumesList;
	private Intent intent;
	private String preTitle;
	private List<VolumeOutLineModel> volumeOutLineModels;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage and setData
	 * run on the UI thread even though the message is sent from the worker thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			setData();
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_volumes_list);
		AutoLayoutConifg.getInstance().init(this);
		intent = getIntent();
		preTitle = intent.getStringExtra("preTitle");
		// Turns a missing extra into an empty string so the side bar never gets null.
		preTitle = TextUtils.isEmpty(preTitle)?"":preTitle;
		configSideBar(preTitle, "我的音频");
		lv_volumesList = (ListView) findViewById(R.id.lv_volumesList);
		lv_volumesList.setDivider(new ColorDrawable(Color.parseColor("#d9d5d0")));
		lv_volumesList.setDividerHeight(1);
		obtainVolumeData();
	}
	
	private void obtainVolumeData(){
		
		loadingNoCancel("正在获取我的音频...");
		
		new Thread(){
			public void run() {
				
				// Blocks only the worker thread for two seconds; the UI stays responsive
				// meanwhile.
				SystemClock.sleep(2000);
				
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						endloading();
					}
				});
				
				// Triggers setData on the main thread through mHandler.
				mHandler.sendEmptyMessage(0);
			};
		}.start();
		
	}
	
	private void setData(){
		volumeOutLineModels = new ArrayList<VolumeOutLineModel>();
		volumeOutLineModels.add(new VolumeOutLineModel("儿歌1", "", ""));
		volumeOutLineModels.add(new VolumeOutLineModel("儿歌2", "", ""));
		volumeOutLineModels.add(new VolumeOutLineModel("儿歌3", "", ""));
		// The adapter is attached only after the list exists, because getCount reads
		// volumeOutLineModels, which is null until this method runs.
		lv_volumesList.setAdapter(mVolumeListAdapter);
	}
	

	class ViewHolder{
		ImageView iv_volumeCover;
		TextView tv_volumeTitle,tv_volumeDescription,tv_addToSchedule,tv_pushToRobot;
	}
	
	private BaseAdapter mVolumeListAdapter = new BaseAdapter() {
		// One holder reference is shared across getView calls and reassigned on each call before
		// use.
		MyVolumeListActivity.ViewHolder viewHolder;

		@Override
		public View getView(int position, View view, ViewGroup arg2) {

			// A null view means no recycled row, so a new row is inflated and its holder is kept
			// as its tag; a recycled row gets its holder back from the tag.
			if (view == null) {
				
				viewHolder = new ViewHolder();
				
				view = LayoutInflater.from(MyVolumeListActivity.this).inflate(
						R.layout.item_my_volume_outline, arg2, false);
				
				viewHolder.iv_volumeCover = (ImageView) view
						.findViewById(R.id.iv_courseCover);

				viewHolder.tv_volumeTitle = (TextView) view
						.findViewById(R.id.tv_title);

				viewHolder.tv_volumeDescription = (TextView) view
						.findViewById(R.id.tv_description);

				viewHolder.tv_addToSchedule = (TextView) view
						.findViewById(R.id.tv_addToSchedule);

				viewHolder.tv_pushToRobot = (TextView) view
						.findViewById(R.id.tv_pushToRobot);
				
				view.setTag(viewHolder);
			} else {
				viewHolder = (MyVolumeListActivity.ViewHolder) view.getTag();
			}

			VolumeOutLineModel volumeOutLineModel = volumeOutLineModels.get(position);
			// Every row gets the same placeholder cover, and only the title comes from the model
			// at this position.
			viewHolder.iv_volumeCover.setImageResource(R.drawable.blank);
			viewHolder.tv_volumeTitle.setText(volumeOutLineModel.volumeTitle);

			return view;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public int getCount() {
			return volumeOutLineModels.size();
		}
	};
}
