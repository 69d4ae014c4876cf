/*
 * Lists the play records of the channel whose id arrives in the "EXTRA" extra.
 * QueryPlayRecordPresenter supplies the records by calling displayPlayRecord. Tapping a row saves
 * its position and opens a PlayMusicWindow. Push hands the presenter the adapter item at that
 * position, while audition hands it only the index. clickPosition is shared between the list
 * listener and the window callbacks, so window actions work on the last row tapped.
 */
package com.zenritec.chatui.activity.channel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.presenter.concretes.QueryPlayRecordPresenter;
import com.zenritec.chatui.presenter.ipresenters.IQueryPlayRecordPresenter;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.view.PlayMusicWindow;
import com.zenritec.chatui.views.iviews.IDisplayPlayRecordView;
import com.zenritec.function.audioPlay.AudioModel;
import com.zenritec.globalplayer.bean.CommonMusicBean;
import com.velnoro.activity.StapleActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlayRecordActivity extends StapleActivity implements IDisplayPlayRecordView {

	private ListView lv_content;
	private IQueryPlayRecordPresenter queryPlayRecordPresenter;
	/**
	 * Starts at 0; the window only opens after a tap has set it.
	 */
	private int clickPosition;
	private PlayMusicWindow mWindow;
	/**
	 * Replaced on each displayPlayRecord call; the window callbacks read whichever adapter is
	 * current.
	 */
	private MyBaseAdapter<PlayRecrodModel> mAdapter;

	@Override
	public View createContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_volume_list, null);
		lv_content = (ListView) view.findViewById(R.id.lv_content);
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		queryPlayRecordPresenter = new QueryPlayRecordPresenter(this, true, null);
		mPresenter = queryPlayRecordPresenter;
		// The id is null if the activity is started without the "EXTRA" extra.
		queryPlayRecordPresenter.setChannelId(getIntent().getStringExtra("EXTRA"));
		configSideBar("历史记录", "返回");
		mWindow = new PlayMusicWindow(this);
		mWindow.setOnItemClickListener(new PlayMusicWindow.OnItemClickListener() {
			@Override
			public void onPushItemClick() {
				// Push passes the model itself, while audition below passes only the index.
				queryPlayRecordPresenter.pushToRobot(mAdapter.getItem(clickPosition));
			}

			@Override
			public void onAuditionItemClick() {
				queryPlayRecordPresenter.auditionAtLocal(clickPosition);
			}
		});
		queryPlayRecordPresenter.registerSendMessageManager();
	}

	@Override
	public void displayPlayRecord(final List<PlayRecrodModel> musics) {
		// getView reads rows from musics directly, the same list handed to MyBaseAdapter.
		mAdapter = new MyBaseAdapter<PlayRecrodModel>(musics) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				VolumeViewHolder viewHolder;
				if (convertView == null) {
					viewHolder = new VolumeViewHolder();
					convertView = LayoutInflater.from(PlayRecordActivity.this).inflate(R.layout.item_playrecord_in_channel, parent, false);
					viewHolder.iv_volumeCover = convertView.findViewById(R.id.iv_volumeCover);
					viewHolder.tv_volumeName = convertView.findViewById(R.id.tv_volumeName);
					viewHolder.tv_date = convertView.findViewById(R.id.tv_date);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (VolumeViewHolder) convertView.getTag();
				}
				PlayRecrodModel music = musics.get(position);
				ImageLoader.getInstance().displayImage(music.image, viewHolder.iv_volumeCover, ImageUtils.displayoptions);
				viewHolder.tv_volumeName.setText(TextUtils.isEmpty(music.name) ? "N/A" : music.name);
				// The date is shown as the stored string, or "N/A" when it is empty.
				viewHolder.tv_date.setText(TextUtils.isEmpty(music.insertDate) ? "N/A" : music.insertDate);
				return convertView;
			}
		};
		lv_content.setAdapter(mAdapter);
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position must be stored before show(), because the window callbacks read it.
				clickPosition = position;
				mWindow.show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		queryPlayRecordPresenter.unregisterSendMessageManager();
	}

	class VolumeViewHolder {
		ImageView iv_volumeCover;
		TextView tv_volumeName;
		TextView tv_date;
	}

	/**
	 * A non-static inner class, so each instance needs an enclosing PlayRecordActivity. It maps
	 * fields the same way VolumeModel does: image as album and cover, soundId as the id string,
	 * and playUrl as URL, label and URI. id, epalId and insertDate are only plain fields.
	 */
	public class PlayRecrodModel implements CommonMusicBean, AudioModel {
		public int id, soundId;
		public String epalId, name, insertDate, playUrl, image;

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
			// Play records have no series name or ISBN, so both getters return null.
			return null;
		}

		@Override
		public String getIsbn() {
			return null;
		}

		@Override
		public boolean shouldGeneratePlayRecord() {
			// Replaying a record also asks for a new play record to be generated.
			return true;
		}

		@Override
		public String getMusicUrl() {
			return playUrl;
		}

		@Nullable
		@Override
		public String getCover() {
			return image;
		}

		@Nullable
		public String getAudioName() {
			return name;
		}

		@NotNull
		@Override
		public String uniqueLabel() {
			return playUrl;
		}

		@NotNull
		@Override
		public String fileUri() {
			return playUrl;
		}
	}
}
