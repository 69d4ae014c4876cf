/*
 * Drives a book detail screen: it fetches the book record for a category id, shows the first
 * entry, and builds per-language audition links from that record's mp3 base and type bitmask.
 * Picking a language resolves its playlist to one audio file and caches that link. The link is
 * then pushed to a device as a command, played locally for at most 60 seconds, or handed to a
 * study-plan screen. Local playback runs through the handler: a play message resets the shared
 * MediaPlayer, prepares it asynchronously, and a one-second timer ends the audition. The player,
 * timer and handler are shared by stop, release and the reset helper, and release frees the player
 * for good.
 */
package com.velnoro.activity.bookinfo.presenters;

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

import com.zenritec.chatui.activity.SearchVolumeActivity;
import com.zenritec.chatui.event.MusicPlayConflictEvent;
import com.zenritec.chatui.function.schedule.AddScheduleActivity;
import com.zenritec.chatui.utils.SceneTransitionAnimationBundleHelperKt;
import com.zenritec.chatui.utils.im.CommandGeneratorKt;
import com.zenritec.chatui.utils.im.SendCommandActivity;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.mvp.BasePresenter;
import com.velnoro.activity.bookinfo.contracts.BookInfoContract;
import com.velnoro.adapter.BookInfoAuditionAdapter;
import com.velnoro.constant.C;
import com.velnoro.db.DataBaseManager;
import com.velnoro.model.BookInfoModel;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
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

public class BookInfoPresenter extends BasePresenter implements BookInfoContract.IBookInfoPresenter {

	private BookInfoContract.IBookInfoView mView;
	private String cateId;
	/**
	 * Parsed server response; only index 0 is ever read, as the book on screen.
	 */
	private List<BookInfoModel> mModels;
	private Context mContext;
	private MediaPlayer mMediaPlayer;
	/**
	 * Language label to playlist URL, filled by getAuditionInfo and read by startAudition.
	 */
	private Map<String,String> auditionMap;
	/**
	 * Language label to resolved audio file URL, so a repeated audition of one language skips the
	 * playlist request.
	 */
	private Map<String,String> auditionRecordMap;
	/**
	 * Created each time playback starts; cancelled by stop, release and the reset helper.
	 */
	private Timer timer;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:// 播放试听
				String url = (String) msg.obj;
				GlobalToast.showSuccessToast(mContext, "开始试听", Toast.LENGTH_LONG);
				EventBus.getDefault().post(new MusicPlayConflictEvent());
				// Resetting first returns the player to the idle state that setDataSource
				// requires; it also drops any queued handler messages.
				_2PrepareStatus();
				try {
					mMediaPlayer.setDataSource(url);
					// The network file is prepared off the UI thread; playback and its timer start
					// once the player is ready.
					mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mMediaPlayer.start();
							timer = new Timer();
							// Checks once a second, starting after one second, and ends the
							// audition at 60000 ms of playback or as soon as the player is no
							// longer playing.
							timer.schedule(new TimerTask() {
						
								@Override
								public void run() {
									if(mMediaPlayer.getCurrentPosition() >= 60000||!mMediaPlayer.isPlaying()){
										handler.sendEmptyMessage(0);
										_2PrepareStatus();
									}
								}
							}, 1000, 1000);
						}
					});
					mMediaPlayer.prepareAsync();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
 			case 0:// 试听完成
 				GlobalToast.showSuccessToast(mContext, "故事试听完了", Toast.LENGTH_LONG);
				break;
			case 1:// 试听失败
				GlobalToast.showFailureToast(mContext, "抱歉,暂无试听音频", Toast.LENGTH_LONG);
				break;
			case 4:// 网络异常
				GlobalToast.showSuccessToast(mContext, "请求异常,请稍后再试", Toast.LENGTH_LONG);
				break;
			case 3:// 隐藏加载框
				mView.dismissLoadingIndicator();
				break;
			case 6:// 音频出错
				GlobalToast.showFailureToast(mContext, "音频出错了,请尝试其他的音频", Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	public BookInfoPresenter(Context context, BookInfoContract.IBookInfoView view, String cateId) {
		mView = view;
		this.cateId = cateId;
		mView.setPresenter(this);
		this.mContext = context;
		mMediaPlayer = new MediaPlayer();
	}
	

	@Override
	public void start() {
		// mFirstLoad comes from BasePresenter; the book is fetched only on the first start, so
		// returning to the screen keeps the shown data.
		if(mFirstLoad){
			obtainBookInfo(cateId);
		}
		mFirstLoad = false;
	}

	@Override
	public void cancel() {
	}

	/**
	 * Posts cateId to the book-info endpoint; the reply must be a JSON array of BookInfoModel.
	 * Replies are ignored once the view is inactive.
	 */
	public void obtainBookInfo(String cateId) {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("cateId", cateId));
		SimpleAsyncTask task = new SimpleAsyncTask(C.HTTP_BOOKINFO, parameters, null);
		task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
			
			@Override
			public void onSuccess(SimpleAsyncTask task, String result) {
				if (mView.isActive()) {
					try {
						mModels = new Gson().fromJson(result, new TypeToken<List<BookInfoModel>>() {
						}.getType());
						// An empty array and a literal null body both lead to the not-found page.
						if (mModels == null || mModels.size() <= 0) {
							mView.displayFailPage("没找到相关信息");
							return;
						}
						BookInfoModel mModel = mModels.get(0);
						mView.showContent();
						mView.displayBookInfo(mModel);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						mView.displayFailPage("请检查网络是否可用");
					}
				}
			}
			
			@Override
			public void onSending(SimpleAsyncTask task) {
				mView.displayLoadingPage();
			}
			
			@Override
			public void onFail(SimpleAsyncTask task, String failreason) {
				if (mView.isActive()) {
					mView.displayFailPage("请检查网络是否可用");
				}
				
			}

			@Override
			public void onCancel(SimpleAsyncTask task) {
				
			}
		});
		task.execute();

	}
 
	/**
	 * Needs the loaded book, otherwise an alert asks the user to leave and retry. A zero type or
	 * an empty mp3 base means there is nothing to audition.
	 */
	public void getAuditionInfo(){
		if(mModels==null||mModels.size()==0){
			mView.showSimpleAlertDialog("确定", "数据获取失败,请退出重试", null);
			return;
		}
		if(auditionMap == null){
			auditionMap = new HashMap<>();
		}
		int mp3Type = 0;
		BookInfoModel model = mModels.get(0);
		String mp3 = model.getMp3();
		Integer mp3type = model.getMp3Type();
		if(mp3type ==0||mp3 ==null||mp3.isEmpty()){
			GlobalToast.showFailureToast(mContext, "没找到试听资源");
			return;
		}
		mp3Type = mp3type;
		// Entry i is added when mp3Type & (1 << i) equals AUDIO_LANGUAGEVALUES[i]; e.g. mp3Type 5
		// yields 1, 0, 4 for i = 0, 1, 2.
		int count = C.AUDIO_LANGUAGES.length;
		int temp = 1;
		for(int i=0;i<count;i++){
			int result =mp3Type&temp;
			if(result == C.AUDIO_LANGUAGEVALUES[i]){
				// E.g. base b, category 12 and language id X give b/12X/playList.
				String url = mp3+"/"+model.getCateID()+C.AUDIO_LANGUAGEIDS[i]+"/playList";
				auditionMap.put(C.AUDIO_LANGUAGES[i], url);
			}
			temp = temp<<1;
		}
		
		// Only languages found in the mask are offered; with none, no list is shown.
		if(auditionMap!=null&&auditionMap.size()>0){
			Set<String> languages = auditionMap.keySet();
			mView.showAuditionInfo(new BookInfoAuditionAdapter(mContext, languages));
		}
	}

	/**
	 * The method argument is ignored; the same language list serves every action.
	 */
	@Override
	public void getAuditionInfo(int method) {
		getAuditionInfo();
	}

	@Override
	public void startAudition(final String language ,final int method) {
		if(auditionRecordMap==null){
			auditionRecordMap = new HashMap<>();
		}
		String auditionUrl = auditionRecordMap.get(language);
		// This label opens a search by book name instead of an audition, passing the action
		// through.
		if(language.equals("其他资源")){//其他的
			Intent intent = new Intent(mContext,SearchVolumeActivity.class);
			String bookName = mModels.get(0).getName();
			intent.putExtra("keyWord", bookName);
			intent.putExtra("method", method);
			mContext.startActivity(intent);
			return;
		}
		
		if(auditionUrl == null){
			final String url = auditionMap.get(language);
			// The playlist URL is fetched without parameters; its body is a JSON array of file
			// names, of which only the first is used.
			SimpleAsyncTask task = new SimpleAsyncTask(url, null, null);
			task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
				
				@Override
				public void onSuccess(SimpleAsyncTask task, String result) {
					mView.dismissLoadingIndicator();
					// The not-found body is matched exactly; any other text goes on to JSON
					// parsing.
					if(result.equals("{\"error\":\"Document not found\"}")){
						GlobalToast.showFailureToast(mContext, "没找到试听资源");
						return;
					}
					String auditionFile = "";
					try {
						List<String> audition = new Gson().fromJson(result, new TypeToken<List<String>>() {
						}.getType());
						auditionFile = audition.get(0);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						GlobalToast.showFailureToast(mContext, "请检查网络是否可用");
						return;
					}
				    // Every playList occurrence is swapped, e.g. b/12X/playList with first file
				    // a.mp3 becomes b/12X/a.mp3.
				    String auditionUrl =url.replace("playList", auditionFile);
				    // Cached before playing, so later requests for this language go straight to
				    // play.
				    auditionRecordMap.put(language, auditionUrl);
					play(auditionUrl,method);
				}

				@Override
				public void onSending(SimpleAsyncTask task) {
					mView.displayLoadingIndicator(false);
				}

				@Override
				public void onFail(SimpleAsyncTask task, String failreason) {
					mView.dismissLoadingIndicator();
					GlobalToast.showFailureToast(mContext, "请检查网络是否可用");
				}

				@Override
				public void onCancel(SimpleAsyncTask task) {
					
				}
			});
			task.execute();
		}else{
			auditionUrl = auditionRecordMap.get(language);
			play(auditionUrl, method);
		}
	}

	@Override
	public void stopAudition() {
		if(mMediaPlayer.isPlaying()){
			mMediaPlayer.stop();
		} else {
			// A player still preparing is reset, so it does not start after the screen has stopped.
			mMediaPlayer.reset();
		}
		if(timer!=null){
			timer.cancel();
			timer = null; 
		}
	}
	
	/**
	 * Pending handler messages are removed so a queued play request cannot reach the released
	 * player.
	 */
	public void release(){
		mMediaPlayer.release();
		handler.removeCallbacksAndMessages(null);
		if(timer!=null){
			timer.cancel();
			timer = null; 
		}
	}

	@Override
	public void collection(boolean flag) {
		if(mModels ==null||mModels.size()==0){
			mView.showSimpleAlertDialog("确定", "数据获取失败,请退出重试", null);
			return;
		}
		BookInfoModel model = mModels.get(0);
		if (flag) {
			ContentValues values = new ContentValues();
			values.put("cateId", model.getCateID());
			values.put("name", model.getName());
			values.put("author", model.getAuthor());
			values.put("cover", model.getCover());
			values.put("content", model.getContent());
			values.put("fraction", "");
			values.put("star", "");
			values.put("price", "");
			DataBaseManager.getInstance().insert("collection", values);
		} else {
			DataBaseManager.getInstance().delete("collection", "cateId=?", new String[] { model.getCateID() });
		}
	}

	@Override
	public void register() {

	}

	@Override
	public void unregister() {

	}
	
	/**
	 * Null or empty URLs stop with a toast; otherwise method picks the action, and other values do
	 * nothing.
	 */
	private void play(String url,int method){
		if(url == null||TextUtils.isEmpty(url)){
			GlobalToast.showFailureToast(mContext, "资源不见了");
			return;
		}
		
		if(method == 0){// 推送到设备
			// The part before the /audio segment is the pushed source, and its last path segment
			// is the id; a/b/77/audio/x.mp3 gives source a/b/77 and id 77. URLs without /audio do
			// nothing.
			if(url.contains("/audio")){
				String[] splitString = url.split("/audio");
				String pushUrl = splitString[0];
				String soundName = "";
				if (mModels != null && mModels.size() > 0) {
					soundName = mModels.get(0).getName();
				}
				String audioId;
				if (pushUrl.contains("/")) {
					audioId = pushUrl.substring(pushUrl.lastIndexOf("/") + 1);
				} else {
					// Without a slash the category id is used as the audio id.
					audioId = cateId;
				}
				// The book name labels the pushed audio, with a fixed label when it is empty.
				String cmd = CommandGeneratorKt.bookCommand(1, 1, 1, audioId, !TextUtils.isEmpty(soundName) ? soundName : "绘本资源音频", pushUrl, CommandGeneratorKt.createDefaultOptionExt());
				// The view must be a Fragment here, since its activity launches the command
				// screen.
				Activity mActivity = ((Fragment) mView).getActivity();
				SendCommandActivity.Companion.navigate(mActivity, null, cmd, SceneTransitionAnimationBundleHelperKt.sceneTransitionAnimationBundle(mActivity));
			}
		}else if(method == 1){// 本地试听
			Message msg = handler.obtainMessage();
			msg.obj = url;
			msg.what = 2;
			handler.sendMessage(msg);
		}else if(method == 2){// 加入学习计划
			// As with pushing, only the part before /audio is passed, as the schedule source.
			if(url.contains("/audio")){
				String[] splitString = url.split("/audio");
				String pushUrl = splitString[0];
				Intent intent = new Intent(mContext,AddScheduleActivity.class);
				intent.putExtra("isOne", false);
				intent.putExtra("sourceNmae", mModels.get(0).getName());
				intent.putExtra("source", pushUrl);
				intent.putExtra("isFromStudyPlan", false);
				intent.putExtra("comeFrom", 0);
				mContext.startActivity(intent);
			}
		}
	}
	
	/**
	 * Returns the shared player to idle, stops the 60-second watch and clears all queued handler
	 * messages; runs before each new play and when the watch ends an audition.
	 */
	private void _2PrepareStatus(){
		if(mMediaPlayer != null){
			mMediaPlayer.pause();
			mMediaPlayer.reset();
		}
		if(timer !=null){
			timer.cancel();
			timer = null;
		}
		handler.removeCallbacksAndMessages(null);//清除消息
	}


	/**
	 * Null until a non-empty book list has loaded.
	 */
	public String getBookName() {
		if (mModels != null && mModels.size() > 0) {
			return mModels.get(0).getName();
		}
		return null;
	}

	
}
