/*
 * Lists the device's audio files and returns the chosen file's path and display name to the
 * caller. get() runs getmusic() on a worker thread and copies each Song into mlist as an AudView.
 * It then switches to the UI thread to hide the loading indicator, attach MyAdapter and wire item
 * clicks. A tap puts "src" and "name" on the launching intent and finishes with RESULT_OK.
 * onActivityResult can append a recorded file to the same mlist, which MyAdapter reads directly.
 */
package com.zenritec.chatui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PrepareLessonLocalAudioActivity extends BaseActivity implements View.OnClickListener {
	private ListView mGridView;
	/**
	 * The adapter reads mlist directly, so any change to mlist must be followed by
	 * notifyDataSetChanged on the UI thread.
	 */
	private MyAdapter adapter = new MyAdapter();
	private List<AudView> mlist = new ArrayList<AudView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preparelesson_localaudio);
		findViewById(R.id.top_back).setOnClickListener(this);
		mGridView = (ListView) findViewById(R.id.lv_activity_preparelesson_localaudio);

		get();
	}

	/**
	 * The loading indicator is shown before the worker starts and hidden only in the UI-thread
	 * callback, after mlist has been filled.
	 */
	private void get() {
		loading();
		new Thread() {
			@Override
			public void run() {
				// The media store query can block, so it runs off the main thread; only path and
				// display name are kept from each Song.
				List<Song> temp = getmusic();
				for (Song song : temp) {
					mlist.add(new AudView(song.path, song.song));
				}
				// Views may only be touched on the UI thread, so the adapter and click listener
				// are attached here, after every song has been added.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						endloading();
						mGridView.setAdapter(adapter);
						mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								String url = mlist.get(position).url;
								String name = mlist.get(position).name;
								// The extras go onto the intent that started this activity, so the
								// caller gets back its own extras plus "src" and "name".
								setResult(RESULT_OK,
										getIntent().putExtra("src", url).putExtra("name", name));
								finish();
							}
						});
					}
				});
			}
		}.start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// This handles request code 0 with RESULT_OK. The result must carry a Bundle under "EXTRA"
		// whose "recordLocalPath" becomes the item's url and whose "volumeName" becomes its shown
		// name.
		if (0 == requestCode && RESULT_OK == resultCode) {
			Bundle bundle = result.getBundleExtra("EXTRA");
			String volumeName = bundle.getString("volumeName");
			String recordLocalPath = bundle.getString("recordLocalPath");
			mlist.add(new AudView(recordLocalPath, volumeName));
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_back) {
			finish();
		}
	}



	private static class AudView {
		public AudView(String url, String name) {
			this.url = url;
			this.name = name;
		}

		public AudView() {
		}

		public String url;
		public String name;

	}

	/**
	 * Holds one media store row. The list only uses path and song; singer, duration and size are
	 * read but not shown.
	 */
	public class Song {
		public String song;
		public String singer;
		public String path;
		public int duration;
		public long size;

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

		/**
		 * Rows are recycled: a new row is inflated only when convertView is null, and its
		 * ViewHolder is cached in the tag so later calls skip findViewById.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(PrepareLessonLocalAudioActivity.this)
						.inflate(R.layout.item_preparelesson_localaudio, parent, false);
				vh = new ViewHolder();
				vh.tv_tag = (TextView) convertView.findViewById(R.id.tv_item_preparelesson_localaudio_tag);
				vh.tv_ = (TextView) convertView.findViewById(R.id.tv_item_preparelesson_localaudio_path);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			AudView pic = mlist.get(position);
			vh.tv_.setText(pic.name);
			// Addition runs left to right, so the int sum comes before the string join. Position 4
			// shows "5", not "41".
			vh.tv_tag.setText(position + 1 + "");
			return convertView;
		}

		public class ViewHolder {
			public TextView tv_tag;
			public TextView tv_;
		}

	}

	/**
	 * Queries all columns of external audio with no filter, sorted by the is_music column. Each
	 * row's display name, artist, file path (DATA), duration and size are read. A null cursor
	 * yields an empty list, and getColumnIndexOrThrow throws if a column is absent.
	 */
	public List<Song> getmusic() {
		List<Song> list = new ArrayList<Song>();
		Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "is_music");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Song map = new Song();
				map.song = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
				map.singer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
				map.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
				map.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
				map.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));

				list.add(map);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Turns milliseconds into minutes:seconds using integer division. 125000 ms first gives "2:5",
	 * and the branch rewrites it as "2:05". Minutes are neither padded nor capped: 3725000 ms
	 * gives "62:05".
	 */
	public static String formatTime(int time) {

		String tt = (time / 1000) / 60 + ":" + (time / 1000) % 60;
		if (((time / 1000) % 60) < 10) {
			tt = (time / 1000) / 60 + ":0" + (time / 1000) % 60;
		}

		return tt;
	}
}
