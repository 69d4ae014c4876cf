/*
 * Drives a book detail screen. It fetches the book's base info through a queued HTTP task and
 * builds a two-page detail/comment pager. From the book's audio-language bitmask it derives
 * per-language audition playlist URLs, then fetches and caches each language's trial track URL.
 * The track plays on a MediaPlayer for up to 60 seconds, or opens a schedule screen. Collection
 * state lives in the local "collection" table keyed by cateId. Methods reading mModels need
 * getBookBaseInfo to have succeeded. Playback runs through the Handler, which play() and the timer
 * thread both post to.
 */
package com.velnoro.presenter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenritec.chatui.event.MusicPlayConflictEvent;
import com.zenritec.chatui.function.schedule.AddScheduleActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.adapter.BookInfoAuditionAdapter;
import com.velnoro.constant.C;
import com.velnoro.db.DataBaseManager;
import com.velnoro.fragment.BookCommentFragment;
import com.velnoro.fragment.BookDetailFragment;
import com.velnoro.listener.DefaultHttpAckListener;
import com.velnoro.listener.DefaultHttpExceptionListener;
import com.velnoro.model.BookInfoModel;
import com.velnoro.presenterinterface.IBookInfoPresenter;
import com.velnoro.queue.QueueManager;
import com.velnoro.search.activities.SearchComprehensiveVolumeActivity;
import com.velnoro.util.SimpleAsyncTask;
import com.velnoro.view.TipDialog;
import com.velnoro.viewinterface.IBookInfoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BookInfoPresenter implements IBookInfoPresenter {

	private IBookInfoView mView;
	private Context mContext;

	/**
	 * Server response list; only element 0 is ever read.
	 */
	private List<BookInfoModel> mModels;

	private Fragment[] mFragments;
	private mFragmentVPAdapter mAdapter;

	private Fragment mBookDetailFragment;
	private Fragment mBookCommentFragment;
	private String externalUrl = "";

	public BookInfoPresenter(Activity view) {
		mContext = view;
		mView = (IBookInfoView) view;
		// Created eagerly; stopAudition releases it and nothing recreates it.
		mMediaPlayer = new MediaPlayer();
	}

	@Override
	public void getBookBaseInfo(final String cateId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cateId", cateId));
		QueueManager instance = QueueManager.getInstance();
		SimpleAsyncTask task = new SimpleAsyncTask(C.HTTP_BOOKINFO,
				params, new DefaultHttpExceptionListener(mView,
						new DefaultHttpExceptionListener.onHttpExceptionTypeOccurListener() {
							// Dismissing the error dialog leaves the screen as it is; only a click
							// retries.
							@Override
							public void onDismiss(String Tag) {
							}

							@Override
							public void onClick(String Tag) {
								getBookBaseInfo(cateId);
							}
						}));
		task.setonHttpAckListener(new DefaultHttpAckListener(mView){
					@Override
					public void onSuccess(SimpleAsyncTask task, String content) {
						mView.endLoading();
						Gson gson = new Gson();
						mModels = gson.fromJson(
								content,
								new TypeToken<List<BookInfoModel>>() {
								}.getType());
						// An empty response array makes get(0) throw here.
						BookInfoModel mModel = mModels.get(0);
						// 基本信息
						mView.showBookBaseInfo(new String[]{mModel.getCover()},mModel.getName(),mModel.getPrice()+"",mModel.getPrice()+"","暂无",mModel.getCount()+"","100%");

						mBookDetailFragment = new BookDetailFragment(mModel);
						mBookCommentFragment = new BookCommentFragment(mModel);
						mFragments = new Fragment[] { mBookDetailFragment,
								mBookCommentFragment };
						// The view must be a FragmentActivity, since its support fragment manager
						// backs the pager.
						mAdapter = new mFragmentVPAdapter(
								((FragmentActivity) mView)
										.getSupportFragmentManager());
						mView.showBookDetail7Titles(mAdapter);
					}
				});
		instance.push(task.execute());
	}

	@Override
	public void getBookDetailInfo() {

	}

	private MediaPlayer mMediaPlayer;

	/**
	 * Timer that polls playback progress; null whenever no audition is running.
	 */
	private Timer timer;
	/**
	 * Language name to playlist URL, filled by getAuditionInfo.
	 */
	private Map<String, String> auditionMap;
	/**
	 * Language name to resolved trial-track URL, so each language's track is requested only once.
	 */
	private Map<String, String> auditionRecordMap;

	/*
	 * 根据作品的音频语言位掩码生成各语言的试听列表地址并显示
	 */
	public void getAuditionInfo() {
		if (mModels == null || mModels.size() == 0) {
			mView.showSimpleTip("确定", "数据获取失败,请退出重试", null);
			return;
		}
		// Created once and never cleared, so repeated calls overwrite the same keys rather than
		// duplicating them.
		if (auditionMap == null)
			auditionMap = new HashMap<>();
		BookInfoModel bookInfo = mModels.get(0);
		String baseUrl = bookInfo.getMp3();
		// langs is unboxed in the next comparison, so a null mp3Type throws there.
		Integer langs = bookInfo.getMp3Type();
		//没有本地音频资源,提示查找其他资源
		if (langs == 0 || baseUrl == null || baseUrl.isEmpty()) {
			mView.showExtraTip("取消", "其他资源", "没找到本地资源", new TipDialog.onActionClickListener() {
				@Override
				public void onDismissAction() {
				}

				@Override
				public void onClickAction(int label) {
					// Label 1 is the "other resources" button; any other label does nothing.
					if (label == 1) { //其它资源
						Intent intent = new Intent(mContext, SearchComprehensiveVolumeActivity.class);
						intent.putExtra("bookName", mModels.get(0).getName());
						mContext.startActivity(intent);
					}
				}
			});
			return;
		}
		// Language i is included when langs & (1 << i) equals AUDIO_LANGUAGEVALUES[i]. For
		// example, langs 5 gives masked values 1, 0, 4 for i = 0, 1, 2. The three C arrays are
		// indexed in parallel and must each be at least AUDIO_LANGUAGES.length long.
		int addLan = 1;
		for (int i = 0, length = C.AUDIO_LANGUAGES.length; i < length; i++) {
			int result = langs & addLan;
			if (result == C.AUDIO_LANGUAGEVALUES[i]) {
				// With mp3 "B", cateID "12" and language id "X", this gives "B/12X/playList".
				String playUrl = baseUrl + "/" + bookInfo.getCateID() + C.AUDIO_LANGUAGEIDS[i] + "/playList";
				auditionMap.put(C.AUDIO_LANGUAGES[i], playUrl);
			}
			addLan = addLan << 1;
		}
		// If no language bit matched, no list is shown and the user sees nothing.
		if (auditionMap != null && auditionMap.size() > 0) {
			Set<String> set = auditionMap.keySet();
			mView.showAuditionInfo(new BookInfoAuditionAdapter(mContext, set));
		}
	}

	/*
	 * 已获取过该语言的试听地址则直接播放,否则先请求试听文件地址
	 */
	@Override
	public void startAudition(final String language, final int playOption) {
		if (auditionRecordMap == null)
			auditionRecordMap = new HashMap<>();
		// Cache lookup happens first; the "其他资源" entry below bypasses it.
		final String externalPlayUrl = auditionRecordMap.get(language);
		if(language.equals("其他资源")){
			Intent intent = new Intent(mContext, SearchComprehensiveVolumeActivity.class);
			intent.putExtra("bookName", mModels.get(0).getName());
			mContext.startActivity(intent);
		}else  if (externalPlayUrl == null) {
			// Requires getAuditionInfo to have filled auditionMap, or this throws.
			final String url = auditionMap.get(language);
			QueueManager instance = QueueManager.getInstance();
			SimpleAsyncTask task = new SimpleAsyncTask(url, null, new DefaultHttpExceptionListener(mView, new DefaultHttpExceptionListener.onHttpExceptionTypeOccurListener() {
				@Override
				public void onDismiss(String Tag) {
				}

				@Override
				public void onClick(String Tag) {
					startAudition(language, playOption);
				}
			}));
			task.setonHttpAckListener(new DefaultHttpAckListener(mView) {
				@Override
				public void onSuccess(SimpleAsyncTask task, String content) {
					super.onSuccess(task, content);
					Gson gson = new Gson();
					List<String> models = gson.fromJson(content, new TypeToken<List<String>>() {
					}.getType());
					String trails = models.get(0);
					// The first track name replaces every "playList" in the URL, so
					// "B/12X/playList" with "t1" becomes "B/12X/t1".
					String auditionUrl = url.replace("playList", trails);

					// Cached before playing, so a retry or replay skips the request.
					auditionRecordMap.put(language, auditionUrl);
					play(auditionUrl, playOption);
				}
			});
			instance.push(task.execute());
		} else {
			//有就直接播放
			play(externalPlayUrl, playOption);
		}
	}

	private void play(String playUrl, int playOption) {
		// Option 1 plays in-app through the handler, and option 2 opens the schedule screen.
		if (playUrl == null || TextUtils.isEmpty(playUrl)) {
			mView.showTip("资源不见了", null);
			return;
		}
		if (playOption == 0) {
			if (playUrl.contains("/audio")) {
				String[] split = playUrl.split("/audio");
				String localUrl = split[0];
			}
		} else if (playOption == 1) {
			// Playback is routed through the handler so MediaPlayer work runs on the handler's
			// looper thread.
			Message msg = handler.obtainMessage();
			msg.what = 2;
			msg.obj = playUrl;
			handler.sendMessage(msg);
		} else if (playOption == 2) {
			if (playUrl.contains("/audio")) {
				String[] split = playUrl.split("/audio");
				// The source is the text before the first "/audio", so "B/audio/t1" gives "B".
				String externalPlayUrl = split[0];
				Intent intent = new Intent(mContext, AddScheduleActivity.class);
				intent.putExtra("isOne", false);
				intent.putExtra("sourceNmae", mModels.get(0).getName());
				intent.putExtra("source", externalPlayUrl);
				intent.putExtra("isFromStudyPlan", false);
				intent.putExtra("comeFrom", 0);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * Puts the player back in its idle state so setDataSource can be called again. It also stops
	 * the progress timer and drops every pending handler message.
	 */
	private void _2PrepareStatus() {
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
			mMediaPlayer.reset();
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		handler.removeCallbacksAndMessages(null);

	}

	/**
	 * Message codes are 0 for the trial finishing, 1 for no audio, 2 for playing msg.obj, 3 for
	 * ending loading, 4 for a request error and 6 for an audio error.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					GlobalToast.showSuccessToast(mContext,"故事试听完了",Toast.LENGTH_LONG);
					break;
				case 1:
					GlobalToast.showFailureToast(mContext,"抱歉,暂无试听音频",Toast.LENGTH_LONG);
					break;
				case 2:
					final String url = (String) msg.obj;
					GlobalToast.showSuccessToast(mContext,"开始试听",Toast.LENGTH_LONG);
					// Broadcast on the default EventBus before this player starts.
					EventBus.getDefault().post(new MusicPlayConflictEvent());
					_2PrepareStatus();
					try {
						mMediaPlayer.setDataSource(url);
						// prepare() is synchronous, so the handler's thread blocks while the
						// stream buffers.
						mMediaPlayer.prepare();
						mMediaPlayer.start();
						timer = new Timer();
						// 每秒检查一次,播放满60秒或已停止则结束试听
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								// Runs on the timer's own thread and ends the trial at 60 000 ms
								// or when playback stops.
								if (mMediaPlayer.getCurrentPosition() >= 60 * 1000
										|| !mMediaPlayer.isPlaying()) {
									handler.sendEmptyMessage(0);
									_2PrepareStatus();
								}
							}
						}, 1000, 1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 3:
					mView.endLoading();
					break;
				case 4:
					GlobalToast.showSuccessToast(mContext,"请求异常,请稍后再试",Toast.LENGTH_LONG);
					break;
				case 5:
					String taskId = ",\"content\":\"" + externalUrl.replace("\"", "\\\"");
					String playCommand = "epal_play:{\"source\":\"xmly\"" + taskId + "\"}";
					break;
				case 6:
					GlobalToast.showFailureToast(mContext,"音频出错了,请尝试其他的音频",Toast.LENGTH_SHORT);
					break;
				default:
					break;
			}
		}
	};


	@Override
	public void stopAudition() {
		// Must be the last playback call for this presenter, because release frees the player for
		// good.
		mMediaPlayer.stop();
		mMediaPlayer.release();
		handler.removeCallbacksAndMessages(null);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void collection(boolean isCollection) {
		if (mModels == null || mModels.size() == 0) {
			mView.showSimpleTip("确定", "数据获取失败,请退出重试", null);
			return;
		}
		BookInfoModel mModel = mModels.get(0);
		// Inserts a row with blank fraction, star and price; the return skips the delete.
		if (isCollection) {
			ContentValues mValues = new ContentValues();
			mValues.put("cateId", mModel.getCateID());
			mValues.put("name", mModel.getName());
			mValues.put("author", mModel.getAuthor());
			mValues.put("cover", mModel.getCover());
			mValues.put("content", mModel.getContent());
			mValues.put("fraction","");
			mValues.put("star","");
			mValues.put("price","");
			DataBaseManager.getInstance().insert("collection",
					mValues);
			return;
		}
		// Unchecking removes every row with this cateId.
		DataBaseManager.getInstance().delete("collection",
				"cateId=?", new String[] { mModel.getCateID() });
	}

	@Override
	public void getIsCollectionInfo(final String cateId) {
		boolean exit = DataBaseManager.getInstance().isExit(
				"collection", "cateId=?", new String[] { cateId });
		mView.isCollection(exit);
	}

	@Override
	public void register() {
	}

	@Override
	public void unregister() {
	}

	/**
	 * playOption is ignored; the list is the same for every option.
	 */
	@Override
	public void getAuditionInfo(int playOption) {
		getAuditionInfo();
	}

	@Override
	public void startAudition(String language) {

	}


	/**
	 * Pages come from mFragments, which is assigned just before the adapter is created: index 0 is
	 * the detail page and index 1 the comment page.
	 */
	private class mFragmentVPAdapter extends FragmentPagerAdapter {
		public mFragmentVPAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments[position];
		}

		@Override
		public int getCount() {
			return mFragments.length;
		}

	}
}
