/*
 * Pages through course volumes from a REST endpoint and turns the chosen volumes into a new online
 * course. obtainCourseVolumes fetches ten items per page and moves currentPage forward until it
 * becomes -1. generateCourseOnLine gathers the selection into checkedVolumes, checkedCourseVolume
 * and the comma-joined courseVolumeIds, then checks on a worker thread that each selected audio
 * has a non-empty source. save then uploads the cover if there is one, and saveCourseOnLine posts
 * the course, stores it locally and opens the lesson screen. Those later steps read the fields
 * that generateCourseOnLine sets, so it has to run first.
 */
package com.zenritec.chatui.presenter.concretes;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.activity.PrepareLessonsMainActivity;
import com.zenritec.chatui.contract.ObtainCourseVolumesContract;
import com.zenritec.chatui.db.PrepareLessonDBHelper;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.activity.StapleActivity;
import com.velnoro.constant.C;
import com.velnoro.presenter.BasePresenter;
import com.velnoro.util.HttpUtil;
import com.velnoro.util.RevisedAsyncTask;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ObtainCourseVolumesPresenter extends BasePresenter implements ObtainCourseVolumesContract.IObtainCourseVolumesPresenter {

	/**
	 * Holds every page fetched so far. Each successful page is appended, and nothing here ever
	 * clears it.
	 */
	private List<CourseVolumeModel> courseVolumes = new ArrayList<CourseVolumeModel>();
	private SimpleAsyncTask obtainCourseVolumesTask;
	private ObtainCourseVolumesContract.IDisplayCourseVolumesView mView;
	/**
	 * The first selected volume. Its id is sent as the single bookResId, so it must be set before
	 * saveCourseOnLine runs.
	 */
	private CourseVolumeModel checkedCourseVolume = null;
	private StapleActivity mActivity;
	/**
	 * The next page to request, starting at 1. The value -1 means the last page has already been
	 * loaded.
	 */
	private int currentPage = 1;
	/**
	 * Comma-joined ids of the selected volumes, for example "5,8". It is sent as audioId for the
	 * source check and as bookResIds when saving.
	 */
	private String courseVolumeIds;
	/**
	 * Rebuilt on each generateCourseOnLine call. It is serialized to JSON into the saved lesson
	 * record.
	 */
	private List<CourseVolumeModel> checkedVolumes = new ArrayList<>();

	public ObtainCourseVolumesPresenter(ObtainCourseVolumesContract.IDisplayCourseVolumesView view, boolean isLoadTask, Map<String, String> taskParams) {
		super(isLoadTask, taskParams);
		this.mView = view;
		// The view must also be a StapleActivity or this cast throws. The activity is used for
		// toasts, UI-thread posting and starting the next screen.
		mActivity = (StapleActivity) view;
	}

	@Override
	public void cancel() {
		// Only the page-loading task is stopped. The generation threads and upload callbacks are
		// not tracked here.
		if (obtainCourseVolumesTask != null) {
			obtainCourseVolumesTask.cancel();
		}
	}

	@Override
	public void editTask() {
		obtainCourseVolumes();
	}

	@Override
	public void obtainCourseVolumes() {
		// Once paging has ended, each further call shows a message and sends no request.
		if(currentPage == -1){
			mView.displayLoadFailIndicator("没有更多了");
			return;
		}
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("page", currentPage + ""));
		params.add(new BasicNameValuePair("pageSize", "10"));
		SimpleAsyncTask courseTask = new SimpleAsyncTask(C.REST_API_COURSE_VOLUMES, params, null, mView);
		courseTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
			@Override
			public void onSuccess(SimpleAsyncTask task, String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getInt("success") == 1) {
						JSONObject data = jsonObject.getJSONObject("data");
						int pageCount  = data.getInt("pageCount");
						// Gson maps each infoList object onto CourseVolumeModel by field name.
						// Fields missing from the JSON keep their defaults, such as id "-1".
						List<CourseVolumeModel> courseVolumes = new Gson().fromJson(data.getJSONArray("infoList").toString(), new TypeToken<List<CourseVolumeModel>>() {
						}.getType());
						// An empty page shows a failure and leaves currentPage unchanged, so a
						// retry asks for the same page again.
						if (courseVolumes != null && courseVolumes.size() > 0) {
							ObtainCourseVolumesPresenter.this.courseVolumes.addAll(courseVolumes);
							// -1 marks the end of paging and makes the next obtainCourseVolumes
							// call stop early. The page turns -1 once currentPage reaches
							// pageCount: with pageCount 3, a successful page 2 moves
							// currentPage to 3, and a successful page 3 moves it to -1.
							currentPage = currentPage >= pageCount ? -1 :currentPage + 1;
							mView.showContent();
							// Only the newly fetched page is passed on, so the view must append it
							// to what it already shows.
							mView.displayCourseVolumes(courseVolumes);
						} else {
							mView.displayLoadFailIndicator("没找到课程资源,创建失败");
						}
					} else {
						mView.displayLoadFailIndicator("服务器异常,请稍候重试");
					}
				} catch (Exception e) {
					e.printStackTrace();
					mView.displayLoadFailIndicator("请检查网络是否可用");
				}
				// Marks the load as done after success, bad data or a parse error alike. A
				// cancelled task never reaches this line.
				setHasLoaded(true);
			}

			@Override
			public void onSending(SimpleAsyncTask task) {
				
			}

			@Override
			public void onFail(SimpleAsyncTask task, String failreason) {
				mView.displayLoadFailIndicator("请检查网络是否可用");
				setHasLoaded(true);
			}

			@Override
			public void onCancel(SimpleAsyncTask task) {
				
			}
		});
		obtainCourseVolumesTask = courseTask.execute();
	}

	@Override
	public void generateCourseOnLine(File cover, String teacherId, String teacherName, String className, String courseSummary,List<CourseVolumeModel> ShowVolumes,CourseVolumeModel courseVolumeModel,boolean isFromFindPage) {


		// Cleared on every call so that volumes from an earlier attempt are not saved with this
		// one.
		checkedVolumes.clear();
		// The selection comes either from isChecked flags on the shown list or, from the find
		// page, from the single volume passed in.
		if(!isFromFindPage){
			StringBuffer stringBuffer = new StringBuffer();
			for(int i =0 ;i<ShowVolumes.size();i++){
				if(ShowVolumes.get(i).isChecked){
					CourseVolumeModel volumeModel = ShowVolumes.get(i);
					checkedVolumes.add(volumeModel);
				}

			}
			if(checkedVolumes.size() == 0){
				GlobalToast.showFailureToast(mActivity, "请选择音频",Toast.LENGTH_SHORT);
				return;
			}
			// The first checked volume becomes checkedCourseVolume. Every id gets a trailing comma
			// that is trimmed below: ids 5 and 8 give "5,8," and then "5,8".
			for(int i =0;i<checkedVolumes.size();i++){
				if(i == 0){
					checkedCourseVolume = checkedVolumes.get(i);
				}
				stringBuffer.append(checkedVolumes.get(i).id+",");
			}

			courseVolumeIds = stringBuffer.toString();
			courseVolumeIds = courseVolumeIds.substring(0,courseVolumeIds.length()-1);
			if (checkedCourseVolume == null) {
				GlobalToast.showFailureToast(mActivity, "请选择音频",Toast.LENGTH_SHORT);
				return;
			}
		}else{
			checkedCourseVolume = courseVolumeModel;
			checkedVolumes.add(courseVolumeModel);
			// On this path courseVolumeIds is just the one id, with no joining or trimming.
			courseVolumeIds = courseVolumeModel.id;

		}

		// The non-cancellable loading indicator stays up until one of the failure branches below,
		// or the later save steps, ends it.
		mView.loadingNoCancel();
		// HttpUtil.doPost returns the response text directly, so the request runs on a worker
		// thread. UI work goes back through runOnUiThread.
		new Thread(){
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<>();
				params.add(new BasicNameValuePair("audioId",courseVolumeIds));
				String result = HttpUtil.doPost(QuasaraApplication.DOMIAN + "wechat/app/getAudioInfo2", params);
				// A response text containing "EXCEPTION" is treated as a network failure rather
				// than parsed.
				if (result.contains("EXCEPTION")) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GlobalToast.showFailureToast(mActivity,"请检查网络是否可用");
							mView.endLoading();
						}
					});
					return;
				}
				try {
					JSONObject jsonObj = new JSONObject(result);
					final int success = jsonObj.getInt("success");
					if (success == 0) {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								GlobalToast.showFailureToast(mActivity,"服务器异常,请稍后重试");
								mView.endLoading();
							}
						});
						return;
					}

					// Every returned item must have a non-empty source. The first item without one
					// stops the whole generation.
					JSONArray jArray = jsonObj.getJSONArray("data");
					for(int i=0;i<jArray.length();i++){
						JSONObject itemObj = (JSONObject) jArray.get(i);
						if (itemObj.isNull("source") || TextUtils.isEmpty(itemObj.getString("source"))) {
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									GlobalToast.showFailureToast(mActivity,"所选资源暂不支持备课");
									mView.endLoading();
								}
							});
							return;
						}
					}
					// Reached only when every item passed. save runs on this same worker thread.
					save(cover,teacherId,teacherName,className,courseSummary);
				}catch (Exception e){
					e.printStackTrace();
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GlobalToast.showFailureToast(mActivity,"服务器异常,请稍后重试");
							mView.endLoading();
						}
					});
				}
			}
		}.start();

	}

	private void save(File cover, final String teacherId, final String teacherName, final String className, final String courseSummary) {
		// With no cover file, the upload is skipped and the course is saved with an empty cover
		// URL.
		if (cover == null || !cover.exists()) {
			saveCourseOnLine("", teacherId, teacherName, className, courseSummary,courseVolumeIds);
			return;
		}
		// The key is built from the current time in milliseconds, for example "1700000000000.jpg".
		// It is used both to request the token and as the upload name, so the two match.
		final String key = System.currentTimeMillis() + ".jpg";
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("bucketName", "word"));
		params.add(new BasicNameValuePair("fileName", key));
		SimpleAsyncTask tokenTask = new SimpleAsyncTask("https://service.example/wechat/api/getUptoken", params, null, mView);
		tokenTask.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
			@Override
			public void onSuccess(SimpleAsyncTask task, String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					String token = jsonObject.getString("uptoken");
					mView.loadingNoCancel();
					QiNiuUploadManager.getInstance().uploadFile(cover, key, token, new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info, JSONObject response) {
							if (info.isOK()) {
								mView.endLoading();
								// The cover URL is formed from the key that the upload completion
								// hands back.
								String coverUrl = "http://word.example/"+key;
								saveCourseOnLine(coverUrl, teacherId, teacherName, className, courseSummary,courseVolumeIds);
							} else {
								mView.endLoading();
								GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					mView.endLoading();
					GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onSending(SimpleAsyncTask task) {

			}

			@Override
			public void onFail(SimpleAsyncTask task, String failreason) {
				GlobalToast.showFailureToast(mActivity, "请检查网络是否可用",Toast.LENGTH_SHORT);
			}

			@Override
			public void onCancel(SimpleAsyncTask task) {
			}
		});
		tokenTask.execute();
	}

	/**
	 * Sends checkedCourseVolume's id as the single bookResId and bookResIds as the full joined
	 * list. The network call and its listener are set up on a new thread.
	 */
	private void saveCourseOnLine(final String coverUrl, final String teacherId, final String teacherName, final String className, final String courseSummary, final String bookResIds) {
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<>();
				params.add(new BasicNameValuePair("teacherId", teacherId));
				params.add(new BasicNameValuePair("teacherName", teacherName));
				params.add(new BasicNameValuePair("className", className));
				params.add(new BasicNameValuePair("summary", courseSummary));
				params.add(new BasicNameValuePair("bookResId", checkedCourseVolume.id));
				params.add(new BasicNameValuePair("bookResIds", bookResIds));
				params.add(new BasicNameValuePair("cover", coverUrl));
				params.add(new BasicNameValuePair("auditingStatus", "1"));
				params.add(new BasicNameValuePair("groupId", ""));
				params.add(new BasicNameValuePair("categoryId", "2"));
				RevisedAsyncTask saveTask = new RevisedAsyncTask(C.REST_API_GENERATE_COURSE, params, null);
				saveTask.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
					@Override
					public void onSuccess(RevisedAsyncTask task, String json) {
						mView.endLoading();
						try {
							JSONObject jsonObject = new JSONObject(json);
							// This endpoint signals success with code 200, unlike the success==1
							// flag checked by the other requests.
							if (jsonObject.getInt("code") == 200) {
								JSONObject data = jsonObject.getJSONObject("data");

								// Builds the local record from the fields the server echoes back.
								// Several values are copied into both a service_ field and a local
								// field.
								PrepareLessonResultModel prepareLessonResultModel = new PrepareLessonResultModel();
								prepareLessonResultModel.audioId = data.getInt("bookResId");
								prepareLessonResultModel.bookResIds = data.getString("bookResIds");
								prepareLessonResultModel.service_className = data.getString("className");
								prepareLessonResultModel.name = data.getString("className");

								// The creation time is the device's clock when the response
								// arrives, not a server value.
								String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
								prepareLessonResultModel.service_createTime = format;
								prepareLessonResultModel.date = format;

								prepareLessonResultModel.service_id = data.getInt("id")+"";
								prepareLessonResultModel.service_status = data.getInt("auditingStatus")+"";
								prepareLessonResultModel.description = data.getString("summary");
								prepareLessonResultModel.service_summary = data.getString("summary");
								prepareLessonResultModel.service_teacherId = data.getInt("teacherId")+"";
								prepareLessonResultModel.service_teacherName = data.getString("teacherName");
								prepareLessonResultModel.groupId = "";
								prepareLessonResultModel.templet = 0;

								// Only with a selected volume is the record inserted into the
								// local database and the next screen opened. The insert's returned
								// id is narrowed to int.
								if(checkedCourseVolume != null) {
									prepareLessonResultModel.service_coursejson = new Gson().toJson(checkedVolumes);
									prepareLessonResultModel.app_db_id = (int) PrepareLessonDBHelper.getInstance().insert(prepareLessonResultModel);
									Intent intent = new Intent(mActivity, PrepareLessonsMainActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("data", prepareLessonResultModel);
									intent.putExtras(bundle);
									// isFromFindPage is passed as true and operate as 0 no matter
									// which selection path was taken.
									intent.putExtra("isFromFindPage", true);
									intent.putExtra("operate", 0);
									mActivity.startActivity(intent);
									// Finishing removes the selection screen, so going back does
									// not return to it.
									mActivity.finish();
								}

							} else {
								mView.displayLoadFailIndicator("服务器异常，请稍后重试");
							}
						} catch (Exception e) {
							e.printStackTrace();
							mView.displayLoadFailIndicator("请检查网络是否可用");
						}
					}

					@Override
					public void onSending(RevisedAsyncTask task) {
						// This callback is not assumed to run on the UI thread, so the loading
						// call is posted there.
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mView.loadingNoCancel();
							}
						});
					}

					@Override
					public void onFail(RevisedAsyncTask task, String failreason) {
						mView.endLoading();
						mView.displayLoadFailIndicator("请检查网络是否可用");
					}

					@Override
					public void onCancel(RevisedAsyncTask task) {

					}
				});
				saveTask.execute();
			}
		}.start();
	}

	/**
	 * Serializable so it can travel in a Bundle inside the saved lesson model. Equality looks only
	 * at id, so two volumes with the same id are equal whatever their isChecked flag or other
	 * fields.
	 */
	public static class CourseVolumeModel implements Serializable {

		public String cn = "";
		public String cover = "";
		public String id = "-1";
		public String mediainfo = "";
		public String name = "未知";
		public String src = "";

		public boolean isChecked = false;
		public String type = "";

		@Override
		public int hashCode() {
			// Uses only id, to stay consistent with equals. A null id gives 31 * 1 + 0 = 31.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((id == null) ? 0 : id.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			// Requires exactly the same runtime class, so a subclass instance is never equal to a
			// plain CourseVolumeModel.
			if (getClass() != obj.getClass())
				return false;
			CourseVolumeModel other = (CourseVolumeModel) obj;
			if (id == null) {
				if (other.id != null)
					return false;
			} else if (!id.equals(other.id))
				return false;
			return true;
		}

	}
}
