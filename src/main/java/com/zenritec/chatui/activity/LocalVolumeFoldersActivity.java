/*
 * Lists the device's audio folders and opens one to show its tracks. onCreate sets up the screen
 * and the click handler, shows a loading indicator that cannot be cancelled, then starts a
 * background thread. That thread queries MediaStore for external audio longer than 30 seconds,
 * groups each track under the name of its parent directory in volumes, and copies the group names
 * into folders. Back on the UI thread it hides the loader and installs an adapter over folders. A
 * click looks up the clicked name's group and passes it as the "volumes" extra to
 * LocalVolumeSecondaryCatalogActivity.
 */
package com.zenritec.chatui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.model.VolumeFileModel;
import com.velnoro.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalVolumeFoldersActivity extends BaseActivity {
	private ListView lv_localRes;
	/**
	 * Projection for the MediaStore query; of these columns only the _data path and duration are
	 * read back in this class.
	 */
	private String[] mCursorCols = new String[] { "audio._id AS _id",
			"artist", "album", "title", "_data", "mime_type", "album_id",
			"artist_id", "duration" };
	private ContentResolver contentResolver;

	/**
	 * Tracks keyed by parent-directory name, filled once by the query thread; directories with the
	 * same name in different places share one key and one list.
	 */
	public HashMap<String, ArrayList<VolumeFileModel>> volumes =new HashMap<String, ArrayList<VolumeFileModel>>();
	/**
	 * Keys of volumes in HashMap iteration order, so rows are not sorted; a list position indexes
	 * this list and, through the name, volumes.
	 */
	private List<String> folders=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_local_volume);
		AutoLayoutConifg.getInstance().init(this);
		configSideBar("本地音频目录", "返回");
		lv_localRes=(ListView) findViewById(R.id.lv_localRes);
		lv_localRes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(LocalVolumeFoldersActivity.this,LocalVolumeSecondaryCatalogActivity.class);
				// Position maps to a folder name and then to that folder's track list, which goes
				// into the intent as a Parcelable ArrayList.
				intent.putParcelableArrayListExtra("volumes",volumes.get(folders.get(position)));
				startActivity(intent);
			}
		});
		// The loader stays up until the query thread posts its result, because the list has no
		// adapter before then.
		loadingNoCancel();
		queryLocalVolumesByContentProvider();
	}

	private void queryLocalVolumesByContentProvider() {
		new Thread(){
			public void run() {
				contentResolver = getContentResolver();
				Uri MUSIC_URL = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				//音频查询条件：音频时长大于30秒
				Cursor mCursor = contentResolver.query(MUSIC_URL,
						mCursorCols, "duration > 30000", null,
						null);
				VolumeFileModel volumeModel=null;
				while (mCursor.moveToNext()) {
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Audio.Media.DATA));// 路径
					// Takes the text after the last slash, e.g. /sdcard/Music/song.mp3 gives
					// song.mp3, and the block below strips from the last dot to give song; with no
					// dot, name stays null.
					String title = path.substring(path.lastIndexOf("/") + 1,
							path.length());
					// 无扩展名时名称为空
					String name = null;
					if (title.contains(".")) {
						String str = title.substring(title.lastIndexOf("."),
								title.length());
						name = title.replace(str, "");
					}
					int duration = mCursor.getInt(mCursor
							.getColumnIndex(MediaStore.Audio.Media.DURATION));// 时长
					// MediaStore reports duration in milliseconds; it is stored as whole seconds,
					// e.g. 185400 becomes 185.
					volumeModel=new VolumeFileModel(name, path, duration/1000);
					// Only the last directory name is the group key, e.g. /sdcard/Music/song.mp3
					// goes under Music.
					String folderName=new File(path).getParentFile().getName();
					if(!volumes.containsKey(folderName)){
						ArrayList<VolumeFileModel> subList=new ArrayList<VolumeFileModel>();
						subList.add(volumeModel);
						volumes.put(folderName,subList);
					}else{
						volumes.get(folderName).add(volumeModel);
					}
				}
				// Names are copied only after every row is grouped, so each folder appears once in
				// folders.
				Set<Map.Entry<String, ArrayList<VolumeFileModel>>> entrySet = volumes.entrySet();
				Iterator<Map.Entry<String, ArrayList<VolumeFileModel>>> iterator = entrySet.iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, ArrayList<VolumeFileModel>> entry = iterator.next();
					folders.add(entry.getKey());
				}
				// Views may only be changed on the UI thread, so the adapter is set there after
				// both collections are complete.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						endLoading();
						lv_localRes.setAdapter(new BaseAdapter() {
							@Override
							public int getCount() {
								return folders.size();
							}

							@Override
							public String getItem(int position) {
								return folders.get(position);
							}

							@Override
							public long getItemId(int position) {
								return 0;
							}

							@Override
							public View getView(int position, View convertView, ViewGroup parent) {
								if(convertView==null){
									convertView= LayoutInflater.from(LocalVolumeFoldersActivity.this).inflate(R.layout.item_local_volume_folder,null);
									ViewHolder viewHolder=new ViewHolder();
									viewHolder.tv_folderName=(TextView)convertView.findViewById(R.id.tv_folderName);
									convertView.setTag(viewHolder);
								}
								ViewHolder viewHolder=(ViewHolder)convertView.getTag();
								viewHolder.tv_folderName.setText(folders.get(position));
								return convertView;
							}
						});
					}
				});
			}
		}.start();

	}
	/**
	 * Caches the folder-name TextView on each row so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView tv_folderName;
	}
}
