package com.zenritec.chatui.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.db.PrepareLessonMainDBHelper;
import com.zenritec.chatui.discover.OnStartDragListener;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.chatui.model.PrepareLessonCmdOption;
import com.zenritec.chatui.model.PrepareLessonMainModel;
import com.zenritec.chatui.model.PrepareLessonResultMissonCmd;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.model.PreparelessonAudioInfoModel;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.util.AppUtil;
import com.velnoro.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * mLessonModel and classRoomId are static, so every instance of this screen shares them.
 */
public class PrepareLessonsMainActivity extends BaseActivity implements View.OnClickListener, OnStartDragListener {

	public static final String saveAllItemsUrl = QuasaraApplication.DOMIAN + "wechat/v2/lesson/saveClassScriptNormal";

	public static PrepareLessonResultModel mLessonModel;

	private boolean isUploading;
	private String uploadFileUri;
	private int timeout;
	public static String classRoomId;

	private static class UploadBean {
		public Integer id;
		public Integer classRoomId;
		public Integer classScriptTypeId;
		public Integer sort;
		public String classScriptContent;
		public Integer totalTime;
	}

	private List<PrepareLessonPlayAudioActivity00.AudioListModel> mAudioListModelList = new ArrayList<PrepareLessonPlayAudioActivity00.AudioListModel>(5);

	private List<PrepareLessonMainModel> mModelList = new ArrayList<PrepareLessonMainModel>();

	/**
	 * Runs on a worker thread and reports 12 once every load succeeds, or 13 at the first failure.
	 */
	private void init(final String roomId) {
		loading("正在同步服务器数据");
		new Thread() {
			@Override
			public void run() {
				List<PreparelessonAudioInfoModel> audioInfos = mLessonModel.audioInfos;
				// Builds a comma-separated id list: ids "3" and "7" give "3,7,", which is trimmed
				// to "3,7" below.
				String requestIds = "";
				if (audioInfos != null && !audioInfos.isEmpty()) {
					for (int j = 0; j < mLessonModel.audioInfos.size(); j++) {
						PreparelessonAudioInfoModel model = mLessonModel.audioInfos.get(j);
						String audioid = model.audioid;
						if (audioid != null && !audioid.isEmpty()) {
							requestIds = requestIds + model.audioid + ",";
						}
					}
					if (requestIds.length() > 1) {
						requestIds = requestIds.substring(0, requestIds.length() - 1);
						// A lookup that succeeds but yields an empty list also counts as failure.
						// With no usable ids, the audio step is skipped and not treated as
						// failure.
						if (!getAudioListModelInfo(requestIds) || mAudioListModelList == null || mAudioListModelList.size() == 0) {
							sendHandlerMessage(13);
							return;
						}
					}
				}
				// The loads run in this order and stop at the first failure.
				if (!getScriptTypeInfo()) {
					sendHandlerMessage(13);
					return;
				}
				if (!findClassScriptTypesMutexInfo()) {
					sendHandlerMessage(13);
					return;
				}
				if (!getClassScriptNormalList(roomId)) {
					sendHandlerMessage(13);
					return;
				}
				// Only the first command's conumeTime of each entry is added, and the sum builds
				// on whatever totalTime already holds.
				for (PrepareLessonMainModel t : mModelList) {
					List<PrepareLessonResultMissonCmd> cmdList = t.cmdList;
					if (cmdList != null && !cmdList.isEmpty()) {
						mLessonModel.totalTime += t.cmdList.get(0).conumeTime;
					}
				}
				sendHandlerMessage(12);
			}
		}.start();
	}


	/**
	 * Uploads every local media path, then posts all entries in one request. On success
	 * isNeed2Push chooses message 2 over 23; any failure reports 3.
	 */
	public void uploadInfo(final boolean isNeed2Push) {
		if (!AppUtil.isNetWorkAvaible()) {
			GlobalToast.showFailureToast(this, "网络访问失败，请联网后重试", Toast.LENGTH_SHORT);
			return;
		}
		if (mModelList.isEmpty()) {
			GlobalToast.showFailureToast(this, "请添加课堂", Toast.LENGTH_SHORT);
			return;
		}
		// Clears a cancel left over from an earlier run, so this upload is not aborted at once.
		isCancel = false;
		loading();
		new Thread() {
			@Override
			public void run() {
				String[] mp3Array;
				// Sort follows the current list position, so the third entry gets sort 2.
				for (int i = 0; i < mModelList.size(); i++) {
					PrepareLessonMainModel model = mModelList.get(i);
					model.sort = i;
					List<PrepareLessonResultMissonCmd> cmdList = model.cmdList;
					if (cmdList != null && cmdList.size() > 0) {
						PrepareLessonResultMissonCmd mc = model.cmdList.get(0);
						int command = mc.command;
						// Every first command gets priority 1 except commands 221 and 231.
						if (command != 221 && command != 231) {
							mc.priority = 1;
						}
					}
				}
				List<UploadBean> uploadBeanList = new ArrayList<UploadBean>();
				List<NewScriptModel> newScriptList = new ArrayList<NewScriptModel>();
				for (int i = 0; i < mModelList.size(); i++) {
					PrepareLessonMainModel model = mModelList.get(i);
					UploadBean mUploadBean = new UploadBean();
					// The list is reused across entries and cleared so each entry serializes only
					// its own commands.
					newScriptList.clear();
					for (int e = 0; e < model.cmdList.size(); e++) {
						// Cancel is checked once per command and inside each wait loop; returning
						// leaves the models holding whatever paths were already replaced.
						if (isCancel) {
							isCancel = false;
							return;
						}
						PrepareLessonResultMissonCmd mc = model.cmdList.get(e);
						long startUploadMp3Tik;
						int command = mc.command;
						if (command == 201 || command == 221 || command == 211) {
							// Only paths not starting with "http" are uploaded; remote URLs pass
							// through unchanged.
							if (mc.srcUrl != null && !mc.srcUrl.startsWith("http") && !TextUtils.isEmpty(mc.srcUrl)) {
								startUploadMp3Tik = System.currentTimeMillis();
								mc.srcUrl = mc.srcUrl.replace("file://", "");
								uploadMp3(mc.srcUrl);
								// Waits while isUploading stays true, for at most timeout ms since
								// this upload started; after a timeout, an empty uploadFileUri
								// counts as failure.
								while (isUploading) {
									if ((System.currentTimeMillis() - startUploadMp3Tik) >= timeout) {
										break;
									}
									if (isCancel) {
										isUploading = false;
										QiNiuUploadManager.getInstance().cancel();
										return;
									}
								}
								// An empty uploadFileUri after the wait means the upload failed,
								// and the whole run stops with message 3.
								if (TextUtils.isEmpty(uploadFileUri)) {
									sendHandlerMessage(3);
									return;
								} else {
									mc.srcUrl = uploadFileUri;
								}
							}
						} else if (command == 218) {
							// The start time is taken once for all background paths, so timeout
							// bounds their combined wait, not each upload's own wait.
							startUploadMp3Tik = System.currentTimeMillis();
							List<String> background = mc.background;
							if (background != null && !background.isEmpty()) {
								List<String> result = new ArrayList<String>();
								for (String path : mc.background) {
									if (path != null && !path.isEmpty() && !path.startsWith("http")) {
										uploadMp3(path);
										while (isUploading) {
											if ((System.currentTimeMillis() - startUploadMp3Tik) >= timeout) {
												break;
											}
											if (isCancel) {
												isUploading = false;
												QiNiuUploadManager.getInstance().cancel();
											}
										}
										if (TextUtils.isEmpty(uploadFileUri)) {
											sendHandlerMessage(3);
										} else {
											result.add(uploadFileUri);
										}
									} else {
										// Remote or empty paths are kept in their original order.
										result.add(path);
									}
								}
								mc.background = result;
							}
						} else if (command == 301 || command == 207) {
							List<PrepareLessonCmdOption> option = mc.option;
							if (option != null && option.size() > 0) {
								for (PrepareLessonCmdOption option1 : mc.option) {
									if (option1.action != null && !option1.action.startsWith("http") && !TextUtils.isEmpty(option1.action)) {
										uploadMp3(option1.action);
										startUploadMp3Tik = System.currentTimeMillis();
										while (isUploading) {
											if ((System.currentTimeMillis() - startUploadMp3Tik) >= timeout) {
												break;
											}
											if (isCancel) {
												isUploading = false;
												QiNiuUploadManager.getInstance().cancel();
												return;
											}
										}
										if (TextUtils.isEmpty(uploadFileUri)) {
											sendHandlerMessage(3);
											return;
										}
										option1.action = uploadFileUri;
									}
								}
							}
						} else if (command == 805) {
							// The order video, audio, pic must match the switch cases that write
							// the results back.
							mp3Array = new String[]{mc.multiMediaFileOptions.videoUrl, mc.multiMediaFileOptions.audioUrl, mc.multiMediaFileOptions.picUrl};
							for (int j = 0; j < mp3Array.length; j++) {
								String url = mp3Array[j];
								if (url != null && !url.isEmpty() && !url.startsWith("http")) {
									startUploadMp3Tik = System.currentTimeMillis();
									uploadMp3(url);
									while (isUploading) {
										if ((System.currentTimeMillis() - startUploadMp3Tik) >= timeout) {
											break;
										}
										if (isCancel) {
											isUploading = false;
											QiNiuUploadManager.getInstance().cancel();
											return;
										}
									}
									if (TextUtils.isEmpty(uploadFileUri)) {
										sendHandlerMessage(3);
										return;
									} else {
										switch (j) {
											case 0:
												mc.multiMediaFileOptions.videoUrl = uploadFileUri;
												break;
											case 1:
												mc.multiMediaFileOptions.audioUrl = uploadFileUri;
												break;
											case 2:
												mc.multiMediaFileOptions.picUrl = uploadFileUri;
												break;
											default:
												break;
										}
									}
								}
							}
						} else if (command == 401 || command == 403 || command == 402) {
							mp3Array = new String[]{mc.pratice.question.videoUrl, mc.pratice.question.audioUrl, mc.pratice.question.picUrl};
							for (int j = 0; j < mp3Array.length; j++) {
								String url = mp3Array[j];
								if (url != null && !url.isEmpty() && !url.startsWith("http")) {
									startUploadMp3Tik = System.currentTimeMillis();
									uploadMp3(url);
									while (isUploading) {
										if ((System.currentTimeMillis() - startUploadMp3Tik) >= timeout) {
											break;
										}
										if (isCancel) {
											isUploading = false;
											QiNiuUploadManager.getInstance().cancel();
											return;
										}
									}
									if (TextUtils.isEmpty(uploadFileUri)) {
										sendHandlerMessage(3);
										return;
									} else {
										switch (j) {
											case 0:
												mc.pratice.question.videoUrl = uploadFileUri;
												break;
											case 1:
												mc.pratice.question.audioUrl = uploadFileUri;
												break;
											case 2:
												mc.pratice.question.picUrl = uploadFileUri;
												break;
											default:
												break;
										}
									}
								}
							}
							List<PrepareLessonQuestionActivity.Question> options = mc.pratice.options;
							if (options != null && !options.isEmpty()) {
								for (int j = 0; j < mc.pratice.options.size(); j++) {
									PrepareLessonQuestionActivity.Question option = mc.pratice.options.get(j);
									// Same index order as the switch below: 0 video, 1 audio, 2
									// pic.
									List<String> optionsUrls = new ArrayList<String>();
									optionsUrls.add(option.videoUrl);
									optionsUrls.add(option.audioUrl);
									optionsUrls.add(option.picUrl);
									for (int f = 0; f < optionsUrls.size(); f++) {
										String url = optionsUrls.get(f);
										if (url != null && !url.isEmpty() && !url.startsWith("http")) {
											startUploadMp3Tik = System.currentTimeMillis();
											uploadMp3(url);
											while (isUploading) {
												if ((System.currentTimeMillis() - startUploadMp3Tik) >= timeout) {
													break;
												}
												if (isCancel) {
													isUploading = false;
													QiNiuUploadManager.getInstance().cancel();
													return;
												}
											}
											if (TextUtils.isEmpty(uploadFileUri)) {
												sendHandlerMessage(3);
												return;
											} else {
												switch (f) {
													case 0:
														option.videoUrl = uploadFileUri;
														break;
													case 1:
														option.audioUrl = uploadFileUri;
														break;
													case 2:
														option.picUrl = uploadFileUri;
														break;
													default:
														break;
												}
											}
										}
									}
								}
							}
						}
						// Each command also gets its own picUrl uploaded, whatever its type.
						String picUrl = mc.picUrl;
						if (picUrl != null && !picUrl.startsWith("http") && !TextUtils.isEmpty(mc.picUrl)) {
							startUploadMp3Tik = System.currentTimeMillis();
							uploadMp3(mc.picUrl);
							while (isUploading) {
								if ((System.currentTimeMillis() - startUploadMp3Tik) >= timeout) {
									break;
								}
								if (isCancel) {
									isUploading = false;
									QiNiuUploadManager.getInstance().cancel();
									return;
								}
							}
							if (TextUtils.isEmpty(uploadFileUri)) {
								sendHandlerMessage(3);
								return;
							} else {
								mc.picUrl = uploadFileUri;
							}
						}
						NewScriptModel nsm = translate(mc);
						newScriptList.add(nsm);
					}
					mUploadBean.id = model.id;
					// service_id must parse as an integer; a NumberFormatException here is thrown
					// outside the try block, before anything is posted.
					mUploadBean.classRoomId = Integer.parseInt(mLessonModel.service_id);
					if (newScriptList.size() > 0) {
						// Stays null when the entry has no commands; otherwise it holds the first
						// command's code.
						mUploadBean.classScriptTypeId = newScriptList.get(0).command;
					}
					mUploadBean.sort = model.sort;
					mUploadBean.classScriptContent = getExcHandlerAdapterGson().toJson(newScriptList);
					// Index 0 is read without a check, so every entry must hold at least one
					// command by this point.
					mUploadBean.totalTime = model.cmdList.get(0).conumeTime;
					uploadBeanList.add(mUploadBean);
				}
				String url = saveAllItemsUrl;
				// serializeNulls makes null fields such as classScriptTypeId appear as explicit
				// nulls in the posted JSON.
				Gson gson = new GsonBuilder().serializeNulls().create();
				String listJson = gson.toJson(uploadBeanList);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("classRoomId", mLessonModel.service_id));
				params.add(new BasicNameValuePair("classScriptNormalList", listJson));
				String result = HttpUtil.doPost(url, params);
				Log.i("tag", "提交服务器后的JSON返回:" + result);
				try {
					// A reply containing "EXCEPTION" counts as failure before any parsing.
					if (result.contains("EXCEPTION")) {
						sendHandlerMessage(3);
						return;
					}
					JSONObject obj = new JSONObject(result);
					// Only code 200 counts as success; the local rows for this class room are then
					// deleted.
					if (obj.getInt("code") == 200) {
						PrepareLessonMainDBHelper db = PrepareLessonMainDBHelper.getInstance();
						db.deleteByClassRoomId(Integer.parseInt(mLessonModel.service_id));
						if (isNeed2Push) {
							sendHandlerMessage(2);
						} else {
							sendHandlerMessage(23);
						}
					} else {
						sendHandlerMessage(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
					sendHandlerMessage(3);
				}
			}
		}.start();
	}

}
