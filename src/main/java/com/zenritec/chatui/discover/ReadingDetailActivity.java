/*
 * Plays a sequence of audio files listed by a playlist endpoint. onCreate reads the endpoint from
 * the intent and derives a URL prefix by removing "playList" from it. It then wires up the views
 * and starts GetPlayListAsyncTask. That task fetches and parses the "fileList" JSON array, and
 * onPostExecute prefixes each name and starts the first track. One lazily created MediaPlayer is
 * reused for every track: each change resets it and prepares it asynchronously, and its prepared
 * listener starts playback. The isPrepared and isPlaying flags gate the play button and pick its
 * icon.
 */
package com.zenritec.chatui.discover;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.autoadapter.config.AutoLayoutConifg;
import com.zenritec.chatui.R;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.view.TipDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrotix.fdmall.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadingDetailActivity extends BaseActivity implements View.OnClickListener{

	private MediaPlayer mediaPlayer;
	private ImageView iv_readdetail_back;
	private ImageView iv_readdetail_play, iv_readdetail_previous, iv_readdetail_next;
	private ImageView iv_read_album;
	private boolean isPlaying = false;
	private boolean isPrepared = false;
	private GetPlayListAsyncTask getPlayListAsyncTask;
	private boolean obtainPlayListSuccessfully = false;
	private String volumesDataInterface = null;
	/**
	 * Base for track URLs: every "playList" substring of the endpoint is removed, so
	 * "base/playList" becomes "base/".
	 */
	private String prefix = null;

	private List<String> volumeUrls = new ArrayList<String>();
	/**
	 * Index into volumeUrls; the previous and next handlers keep it between 0 and size-1.
	 */
	private int currentVolumePosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		volumesDataInterface = getIntent().getStringExtra("volumesDataInterface");
		prefix = volumesDataInterface.replace("playList", "");
		initViews();
		initEvents();
		obtainPlayList();
	}
	
	private void obtainPlayList(){
		getPlayListAsyncTask = new GetPlayListAsyncTask();
		getPlayListAsyncTask.execute(volumesDataInterface);
	}

	private void initPorgressDialog() {

	}

	private void initViews() {
		setContentView(R.layout.activity_read_detail);
		AutoLayoutConifg.getInstance().init(this);
		initPorgressDialog();
		iv_readdetail_back = (ImageView) findViewById(R.id.iv_readdetail_back);
		iv_read_album = (ImageView) findViewById(R.id.iv_read_album);
		iv_readdetail_previous = (ImageView) findViewById(R.id.iv_readdetail_previous);
		iv_readdetail_next = (ImageView) findViewById(R.id.iv_readdetail_next);
		iv_readdetail_play = (ImageView) findViewById(R.id.iv_readdetail_play);
		// isPlaying is still false here, so the button starts with the play icon.
		switchPlayIcon(iv_readdetail_play);
	}

	private void initEvents() {
		iv_readdetail_back.setOnClickListener(this);
		iv_readdetail_previous.setOnClickListener(this);
		iv_readdetail_next.setOnClickListener(this);
		iv_readdetail_play.setOnClickListener(this);
	}

	private void configMediaPlayer(String volumeUrl){

		// The listeners are installed only when the player is created, and they then serve every
		// later track.
		if(mediaPlayer == null){
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					isPrepared = true;
					mp.start();
					isPlaying = true;
					switchPlayIcon(iv_readdetail_play);
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Choice 0 closes the screen; choice 1 behaves like tapping next, which only
					// toasts if this was the last track.
					showExtraTip("取消", "下一首", "播放完毕,是否继续播放下一个音频", new TipDialog.onActionClickListener() {
						@Override
						public void onClickAction(int which) {
							switch (which){
								case 0: //取消
									finish();
									break;
								case 1: //下一首
									onClick(iv_readdetail_next);
									break;
								default:
									break;
							}
						}

						@Override
						public void onDismissAction() {
						}
					});
				}
			});
		}

		try {
			if(mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
			// Returns the player to idle so a new source can be set. prepareAsync returns at once
			// and playback starts when the source is ready.
			isPrepared = false;
			isPlaying = false;
			switchPlayIcon(iv_readdetail_play);
			mediaPlayer.reset();
			mediaPlayer.setDataSource(volumeUrl);
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// An IOException from setDataSource is reported to the user; the other exceptions are
			// only logged.
			Toast.makeText(ReadingDetailActivity.this, "音频路径无效", Toast.LENGTH_SHORT).show();
		}
	}

	private void destroyMediaPlayer(){
		if(mediaPlayer!=null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_readdetail_back:
			finish();
			break;

		case R.id.iv_readdetail_previous:
			if(currentVolumePosition==0){
				Toast.makeText(this, "当前已是第一个音频", Toast.LENGTH_SHORT).show();
			}else{
				currentVolumePosition-=1;
				configMediaPlayer(volumeUrls.get(currentVolumePosition));
			}
			break;

		case R.id.iv_readdetail_next:
			// With an empty list, size-1 is -1 and 0 >= -1 holds, so this toasts instead of
			// calling get on an empty list.
			if(currentVolumePosition>=volumeUrls.size()-1){
				Toast.makeText(this, "当前已是最后一个音频", Toast.LENGTH_SHORT).show();
			}else{
				currentVolumePosition+=1;
				configMediaPlayer(volumeUrls.get(currentVolumePosition));
			}
			break;
			
		case R.id.iv_readdetail_play:
			// Pauses or resumes a prepared player and keeps the flag and the icon in step.
			if(mediaPlayer!=null && isPrepared){
				if(mediaPlayer.isPlaying()){
					mediaPlayer.pause();
				}else{
					mediaPlayer.start();
				}
				// Reads the state back from the player, so the flag matches what actually
				// happened.
				isPlaying = mediaPlayer.isPlaying();
			}
			switchPlayIcon(iv_readdetail_play);
			break;
		default:
			break;
		}
	}
	
	private void switchPlayIcon(ImageView iv_readdetail_play) {
		if (isPlaying) {
			iv_readdetail_play.setImageResource(R.drawable.readbook_stop);
		} else {
			iv_readdetail_play.setImageResource(R.drawable.readbook_play);
		}
	}

	class GetPlayListAsyncTask extends AsyncTask<String, Void, List<String>>{

		private Gson gson = new Gson();

		@Override
		protected void onPreExecute() {
			loading();
		}

		@Override
		protected List<String> doInBackground(String... params) {

			String url = params[0];
			List<String> volumeUrls = new ArrayList<String>();
			// A null or empty response yields a null result, which is treated as failure.
			String volumesJson = HttpUtil.doPost(url,null);
			if(!TextUtils.isEmpty(volumesJson)){
				try{
					JSONObject object = new JSONObject(volumesJson);
					JSONArray array = object.getJSONArray("fileList");
					List<String> children = gson.fromJson(array.toString(), new TypeToken<List<String>>(){}.getType());
					int childrenSize = children.size();
					// An empty list is treated like a failure, so onPostExecute never indexes an
					// empty playlist.
					if(childrenSize==0){
						return null;
					}else{
						return children;
					}
				}catch (Exception e){
					return null;
				}
			}else{
				return null;
			}

		}

		@Override
		protected void onPostExecute(List<String> playList) {
			if(playList!=null){

				obtainPlayListSuccessfully = true;
				endloading();

				// Each file name is appended to the prefix, so "base/" plus "a.mp3" becomes
				// "base/a.mp3".
				for (int i = 0; i < playList.size(); i++) {
					volumeUrls.add(prefix+playList.get(i));
				}

				// currentVolumePosition is still 0 and the list is non-empty here, so this starts
				// the first track.
				configMediaPlayer(volumeUrls.get(currentVolumePosition));


			}else{
				endloading();
				// On failure nothing plays, and onDestroy will still cancel the task.
				obtainPlayListSuccessfully = false;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The task is cancelled only if it has not delivered a playlist.
		if(!obtainPlayListSuccessfully){
			getPlayListAsyncTask.cancel(true);
		}
		// Releases the player and clears the reference so it is not used after destroy.
		destroyMediaPlayer();
	}
}
