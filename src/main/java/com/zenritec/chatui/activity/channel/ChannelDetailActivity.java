/*
 * Shows the volumes of one channel through ObtainVolumesPresenter, which hands back a BaseAdapter
 * that also serves as the row click listener. The presenter also receives the push and audition
 * choices from a PlayMusicWindow. The top-right button opens ChannelListActivity for a result. A
 * chosen channel is stored for QuasaraApplication.boundmachine in the bindedChannel table, and the
 * presenter then reloads with the new id. The presenter's send-message manager is registered in
 * onCreate and unregistered in onDestroy. VolumeModel adapts a volume to the player interfaces.
 */
package com.zenritec.chatui.activity.channel;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.manager.DataBaseManager;
import com.zenritec.chatui.presenter.concretes.ObtainVolumesPresenter;
import com.zenritec.chatui.presenter.ipresenters.IObtainVolumesPresenter;
import com.zenritec.chatui.view.PlayMusicWindow;
import com.zenritec.chatui.views.iviews.IDisplayChannelDetailView;
import com.zenritec.function.audioPlay.AudioModel;
import com.zenritec.globalplayer.bean.CommonMusicBean;
import com.velnoro.activity.StapleActivity;
import com.velnoro.presenterinterface.IBasePresenter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChannelDetailActivity extends StapleActivity implements IDisplayChannelDetailView, View.OnClickListener {

	private TextView tv_channelName;
	private ListView lv_content;
	private IObtainVolumesPresenter obtainVolumesPresenter;
	private PlayMusicWindow mWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideSideBar();
		// The same presenter is also stored in the inherited mPresenter, which is the reference
		// the load-fail retry button uses.
		obtainVolumesPresenter = new ObtainVolumesPresenter(this, true, null);
		mPresenter = obtainVolumesPresenter;

		mWindow = new PlayMusicWindow(this);
		// Both callbacks take no arguments, so the presenter's own state decides which volume is
		// pushed or auditioned.
		mWindow.setOnItemClickListener(new PlayMusicWindow.OnItemClickListener() {
			@Override
			public void onPushItemClick() {
				obtainVolumesPresenter.pushToRobot();
			}

			@Override
			public void onAuditionItemClick() {
				obtainVolumesPresenter.auditionAtLocal();
			}
		});
		// Paired with unregisterSendMessageManager in onDestroy; removing either side leaves the
		// two unbalanced.
		obtainVolumesPresenter.registerSendMessageManager();
	}

	@Override
	public View createContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_channel_detail, null);
		lv_content = (ListView) view.findViewById(R.id.lv_channelDetail);
		tv_channelName = (TextView) view.findViewById(R.id.tv_channelName);
		// The back, channel-picker and play-record views all share onClick, which dispatches by
		// view id.
		view.findViewById(R.id.topLeft).setOnClickListener(this);
		view.findViewById(R.id.topRight).setOnClickListener(this);
		view.findViewById(R.id.rl_playRecord).setOnClickListener(this);
		return view;
	}

	@Override
	public void createLoadFailPage() {
		// The fail page is a separate view, so its top-bar buttons need their own listeners with
		// the same actions as onClick.
		loadFailPage = LayoutInflater.from(this).inflate(R.layout.activity_channel_detail_load_fail, null);
		loadFailPage.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IBasePresenter mPresenter = ChannelDetailActivity.this.mPresenter;
				// Retry happens only when a presenter exists; its loaded flag is reset before
				// start() is called again.
				if (mPresenter != null) {
					mPresenter.setHasLoaded(false);
					ChannelDetailActivity.this.mPresenter.start();
				}
			}
		});
		loadFailPage.findViewById(R.id.topRight).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toChannelList = new Intent(ChannelDetailActivity.this, ChannelListActivity.class);
				toChannelList.putExtra("channelId", obtainVolumesPresenter.getChannelId());
				// Request code 0 is the value onActivityResult checks for a chosen channel.
				startActivityForResult(toChannelList, 0);
			}
		});
		loadFailPage.findViewById(R.id.topLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		obtainVolumesPresenter.unregisterSendMessageManager();
	}

	@Override
	public void showChannelDetail(BaseAdapter mAdapter) {
		lv_content.setAdapter(mAdapter);
		// The cast requires the adapter the presenter supplies to implement
		// AdapterView.OnItemClickListener; otherwise it throws ClassCastException.
		lv_content.setOnItemClickListener((AdapterView.OnItemClickListener) mAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PlayRecordActivity also uses request code 0 but sets no result, so it returns
		// RESULT_CANCELED and is skipped here.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String channelId = data.getStringExtra("channelId");
			// An empty or missing name gets the same fallback that showChannelName uses.
			String channelName = TextUtils.isEmpty(data.getStringExtra("channelName")) ? "大V频道" : data.getStringExtra("channelName");
			// make sure the bound machine has a row in "epal", then store the chosen channel for it
			Cursor epalcursor = DataBaseManager.getInstance(QuasaraApplication.applicationContext).getDB().query("epal", null, "epalId = ?", new String[]{QuasaraApplication.boundmachine}, null, null, null);
			if (epalcursor.getCount() <= 0) {
				ContentValues epalValues = new ContentValues();
				epalValues.put("epalId", QuasaraApplication.boundmachine);
				DataBaseManager.getInstance(QuasaraApplication.applicationContext).getDB().insert("epal", null, epalValues);
			}
			// This query only tests whether a row exists; the bindedChannelId column it selects is
			// never read.
			Cursor bindedChannelCursor = DataBaseManager.getInstance(QuasaraApplication.applicationContext).getDB().query("bindedChannel", new String[]{"bindedChannelId"}, "epalId = ?", new String[]{QuasaraApplication.boundmachine}, null, null, null);
			// An existing row gets both id and name updated. The insert path writes
			// bindedChannelId, bindedChannelName and epalId.
			if (bindedChannelCursor.getCount() > 0) {
				ContentValues channelValues = new ContentValues();
				channelValues.put("bindedChannelId", channelId);
				channelValues.put("bindedChannelName", channelName);
				DataBaseManager.getInstance(QuasaraApplication.applicationContext).getDB().update("bindedChannel", channelValues, "epalId= ?", new String[]{QuasaraApplication.boundmachine});
			} else {
				ContentValues channelValues = new ContentValues();
				channelValues.put("bindedChannelId", channelId);
				channelValues.put("bindedChannelName", channelName);
				channelValues.put("epalId", QuasaraApplication.boundmachine);
				DataBaseManager.getInstance(QuasaraApplication.applicationContext).getDB().insert("bindedChannel", null, channelValues);
			}
			// Both cursors and the shared database are closed before the reload.
			bindedChannelCursor.close();
			epalcursor.close();
			DataBaseManager.closeDB();
			// Only the new id reaches the presenter; the name stored above is not passed on.
			obtainVolumesPresenter.needToreload(channelId);
		}
	}

	@Override
	public void showChannelName(String channelName) {
		tv_channelName.setText(TextUtils.isEmpty(channelName) ? "大V频道" : channelName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.topLeft:
				finish();
				break;
			case R.id.topRight:
				Intent toChannelList = new Intent(ChannelDetailActivity.this, ChannelListActivity.class);
				toChannelList.putExtra("channelId", obtainVolumesPresenter.getChannelId());
				startActivityForResult(toChannelList, 0);
				break;
			case R.id.rl_playRecord:
				Intent toPlayRecord = new Intent(ChannelDetailActivity.this, PlayRecordActivity.class);
				// The channel id goes under the key "EXTRA", the key PlayRecordActivity reads in
				// onCreate.
				toPlayRecord.putExtra("EXTRA", obtainVolumesPresenter.getChannelId());
				startActivityForResult(toPlayRecord, 0);
				break;
		}
	}

	@Override
	public void displayPlayMusicNav() {
		// Only opens the window; the action taken afterwards comes from the listener set in
		// onCreate.
		mWindow.show();
	}

	/**
	 * Exposes a volume's public fields through the CommonMusicBean and AudioModel getters. image
	 * serves as both album and cover, soundId becomes the music id string, and playUrl is the URL,
	 * the unique label and the file URI.
	 */
	public static class VolumeModel implements CommonMusicBean, AudioModel {
		public int id, soundId, albumId;
		public String image, name, playUrl, albumName, intro;
		public long playTimes = 0;

		@Override
		public String getMusicAlbum() {
			return image;
		}

		@Override
		public String getMusicName() {
			return name;
		}

		@Override
		public String getMusicId() {
			return String.valueOf(soundId);
		}

		@Override
		public String getSeriesName() {
			// This model has no source for a series name or an ISBN, so both getters return null.
			return null;
		}

		@Override
		public String getIsbn() {
			return null;
		}

		@Override
		public boolean shouldGeneratePlayRecord() {
			// Every volume asks for a play record to be generated.
			return true;
		}

		@Override
		public String getMusicUrl() {
			return playUrl;
		}

		@Nullable
		@Override
		public String getCover() {
			// The cover is image, the same value getMusicAlbum returns.
			return image;
		}

		@Nullable
		public String getAudioName() {
			return name;
		}

		@NotNull
		@Override
		public String uniqueLabel() {
			// Two volumes with the same playUrl get the same label.
			return playUrl;
		}

		@NotNull
		@Override
		public String fileUri() {
			return playUrl;
		}
	}

	/**
	 * A plain holder of an album's fields, with no behaviour.
	 */
	public static class AlbumModel {
		public int id, albumId, status, channelId, sortId;
		public String name, intro, image;
	}
}
