/*
 * Lets the user edit an existing online course's cover, name and summary, share it to WeChat, or
 * delete it. onCreate fills the form from the course model passed in the intent, and any text edit
 * reveals the save button. Tapping the cover opens a source chooser: camera (request 1) or gallery
 * (request 0). Both results go to a crop screen (request 2), whose bitmap is shown and written to
 * iconFile on a background thread. Saving waits for that thread, fetches an upload token, uploads
 * the file to Qiniu and then posts the course update. Deleting posts a status change, clears local
 * data and the chat group, and both paths finish with a result code.
 */
package com.zenritec.chatui.discover.courseOnLine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.R;
import com.zenritec.chatui.adapter.MyBaseAdapter;
import com.zenritec.chatui.db.PrepareLessonDBHelper;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.chatui.model.PrepareLessonResultModel;
import com.zenritec.chatui.utils.ImageUtils;
import com.zenritec.chatui.utils.WechatShareUtil;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.activity.StapleActivity;
import com.velnoro.constant.C;
import com.velnoro.util.RevisedAsyncTask;
import com.velnoro.util.SimpleAsyncTask;
import com.zenritec.chatui.utils.ViewUtil;
import com.velnoro.view.TipDialog;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CourseOnLineInfoActivity extends StapleActivity implements View.OnClickListener{
	/**
	 * Source chooser for the cover, built once by configPop in onCreate; tapping the cover before
	 * that would hit a null popup.
	 */
	private PopupWindow pw_gatherPhoto;
	private ImageView iv_cover;
	private EditText et_courseName,et_summary;
	private TextView tv_save;
	private InputMethodManager imm;
	/**
	 * Serves both as the camera's output target and as the file the cropped cover is written to;
	 * modifyCourse uploads it. The name comes from the creation time, so each activity instance
	 * has its own file.
	 */
	private final File iconFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis()+".jpg");
	/**
	 * Camera output Uri, set just before launching the camera and saved in onSaveInstanceState so
	 * the camera result can still be cropped if the activity is recreated.
	 */
	private Uri uri;
	/**
	 * Latest cover-writing thread; modifyCourse joins it so the upload never reads a half-written
	 * file.
	 */
	private Thread coverWriter;
	private String cover,summary,className,classRoomId,serviceId;
	/**
	 * Set only when a cropped bitmap comes back, and decides whether saving uploads a new cover or
	 * reuses the current cover URL.
	 */
	private boolean isModifyCover = false;
	/**
	 * Model received from the caller; its fields are overwritten on a successful save and it is
	 * returned in the result intent.
	 */
	private PrepareLessonResultModel course;

	/**
	 * Share chooser built lazily on the first share tap; bitmap and url are refreshed on every tap
	 * and read by its click listener.
	 */
	private PopupWindow pop_wechatShareOption = null;
	private Bitmap bitmap;
	private String url;

	@Override
	public View createContentView() {
		contentView = LayoutInflater.from(this).inflate(R.layout.course_online_info_layout,  null);
		iv_cover = (ImageView) contentView.findViewById(R.id.iv_cover);
		et_courseName = (EditText) contentView.findViewById(R.id.et_courseName);
		et_summary = (EditText) contentView.findViewById(R.id.et_summary);
		tv_save = (TextView) contentView.findViewById(R.id.tv_save);
		contentView.findViewById(R.id.leftImgBtn).setOnClickListener(this);
		contentView.findViewById(R.id.bar_leftImgBtn).setOnClickListener(this);
		contentView.findViewById(R.id.tv_delete).setOnClickListener(this);
		iv_cover.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		contentView.findViewById(R.id.iv_modifyCourseName).setOnClickListener(this);
		contentView.findViewById(R.id.iv_modifySummary).setOnClickListener(this);
		contentView.findViewById(R.id.iv_right).setOnClickListener(this);
		return contentView;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null){
			// Restores the camera Uri so a camera result that arrives after recreation (request 1)
			// can still be cropped.
			uri = savedInstanceState.getParcelable("uri");
		}
		hideSideBar();
		Intent intent = getIntent();
		// The caller must supply the "data" extra; a missing one makes the next line throw a
		// NullPointerException.
		course = (PrepareLessonResultModel)intent.getSerializableExtra("data");
		cover=course.service_cover;
		summary=course.service_summary;
		className=course.service_className;
		// service_id is the id sent in both update and delete requests and in the share link.
		classRoomId=course.service_id;
		et_summary.setText(summary);
		if(!TextUtils.isEmpty(summary))
			et_summary.setSelection(summary.length());
		et_courseName.setText(className);
		// Unlike summary, className is used without a check, so the model must carry a non-null
		// name.
		et_courseName.setSelection(className.length());
		// serviceId is never used to load anything here.
		serviceId=intent.getStringExtra("serviceId");
		ImageLoader.getInstance().displayImage(cover,iv_cover, ImageUtils.displayoptions);
		
		// Any change in either field makes the save button visible, so the user can save the edit.
		et_courseName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				tv_save.setVisibility(View.VISIBLE);

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		et_summary.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				tv_save.setVisibility(View.VISIBLE);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Must run before the user can tap the cover, because onClick shows pw_gatherPhoto without
		// a null check.
		configPop();
		showContent();

		// Paired with the unregister in onDestroy.
		WechatShareUtil.registerToWechat(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leftImgBtn:
			case R.id.bar_leftImgBtn:
				finish();
				break;
			case R.id.iv_cover:
				pw_gatherPhoto.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				break;
			case R.id.tv_save:
				// Reads the current text into the fields that commitNewcourse sends, so only
				// values that passed the empty checks below are submitted.
				className = et_courseName.getText().toString();
				summary = et_summary.getText().toString();
				if(TextUtils.isEmpty(className)){
					GlobalToast.showFailureToast(this, "请输入课堂名称", Toast.LENGTH_SHORT);
					return;
				}
				if(TextUtils.isEmpty(summary)){
					GlobalToast.showFailureToast(this, "请输入课堂简介", Toast.LENGTH_SHORT);
					return;
				}
				modifyCourse();
				break;
			case R.id.iv_modifyCourseName:
				et_courseName.requestFocus();
				imm = (InputMethodManager) et_courseName.getContext().getSystemService(INPUT_METHOD_SERVICE);
				// Requests focus first so the toggled keyboard attaches to the pencil's field.
				imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case R.id.iv_modifySummary:
				et_summary.requestFocus();
				imm = (InputMethodManager) et_summary.getContext().getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case R.id.tv_delete:
				// Deletion runs only when the dialog reports label 1; dismissing or any other
				// label does nothing.
				showExtraTip("取消", "确定", "是否确认删除课程?", new TipDialog.onActionClickListener() {
					@Override
					public void onDismissAction() {

					}

					@Override
					public void onClickAction(int label) {
						if (label == 1) {
							deleteCourseOnLine(course);
						}
					}
				});
				break;
			case R.id.iv_right:
				// Share link combines the course id with the logged-in user's id; the thumbnail is
				// a drawable from resources.
				url = QuasaraApplication.DOMIAN + "wechat/h5/article/getArticleByClass" +
						"?classRoomId=" + classRoomId + "&memberId=" + QuasaraApplication.user.getId();
				bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.blank);
				displayWechatShareOptionToPost();
				break;
			default:
				break;
		}
	}

	private void displayWechatShareOptionToPost() {
		// Built only once; the listener reads bitmap, url and className at click time, so later
		// taps share current values.
		if(pop_wechatShareOption == null) {
			View v_wechatShareOption = LayoutInflater.from(this).inflate(R.layout.fs_view_list, null);

			ListView lv_view_list = (ListView) v_wechatShareOption.findViewById(R.id.lv_view_list);
			((TextView) v_wechatShareOption.findViewById(R.id.tv_list_title)).setText("请选择");

			// Width is 25/36 of the screen width, e.g. 1080 px gives 750 px; rows below are 5/64
			// of the screen height, e.g. 1920 px gives 150 px.
			pop_wechatShareOption = new PopupWindow(v_wechatShareOption, Math.round(25 * ViewUtil.getScreenWidth() / 36f), ViewGroup.LayoutParams.WRAP_CONTENT);
			pop_wechatShareOption.setAnimationStyle(R.style.animation_tipdialog);
			pop_wechatShareOption.setOutsideTouchable(true);
			pop_wechatShareOption.setFocusable(true);
			pop_wechatShareOption.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			final List<String> options = Arrays.asList("分享到朋友圈", "分享到聊天会话", "取消");
			lv_view_list.setAdapter(new MyBaseAdapter<String>(options) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View view = LayoutInflater.from(CourseOnLineInfoActivity.this).inflate(R.layout.fs_item_view_list_textview, parent, false);
					view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(5 * ViewUtil.getScreenHeight() / 64f)));
					((TextView) view.findViewById(R.id.tv_list_item_msg)).setText(options.get(position));
					return view;
				}
			});
			lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					switch (position) {
						case 0:
							// The first row ("Moments") passes scene 1 and the second ("chat
							// session") passes 0; the cancel row only dismisses.
							WechatShareUtil.shareWebPage(bitmap, url, 1, "课程分享",
									!TextUtils.isEmpty(className) ? className : "");
							break;
						case 1:
							WechatShareUtil.shareWebPage(bitmap, url, 0, "课程分享",
									!TextUtils.isEmpty(className) ? className : "");
							break;
						default:
							break;
					}
					pop_wechatShareOption.dismiss();
				}
			});

		}
		pop_wechatShareOption.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}


	private void configPop() {
		View view = LayoutInflater.from(this).inflate(R.layout.fs_view_list, null);

		ListView lv_view_list = (ListView) view.findViewById(R.id.lv_view_list);
		((TextView) view.findViewById(R.id.tv_list_title)).setText("请选择图片来源");

		pw_gatherPhoto = new PopupWindow(view, Math.round(25 * ViewUtil.getScreenWidth() / 36f), ViewGroup.LayoutParams.WRAP_CONTENT);
		pw_gatherPhoto.setAnimationStyle(R.style.animation_tipdialog);
		pw_gatherPhoto.setOutsideTouchable(true);
		pw_gatherPhoto.setFocusable(true);
		pw_gatherPhoto.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Row positions 0, 1 and 2 map to camera, album and cancel in the click handler below.
		final String[] msgs = new String[]{"拍照", "相册", "取消"};

		lv_view_list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return msgs.length;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = LayoutInflater.from(CourseOnLineInfoActivity.this).inflate(R.layout.fs_item_view_list_textview, parent, false);
				view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(5 * ViewUtil.getScreenHeight() / 64f)));
				((TextView) view.findViewById(R.id.tv_list_item_msg)).setText(msgs[position]);
				return view;
			}
		});
		lv_view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch(position) {
					case 0://拍照
						// The Uri must be set before launching the camera so the photo lands in
						// iconFile and the request 1 result knows what to crop.
						uri = Uri.fromFile(iconFile);
						//打开相机
						toPictureToken();
						break;
					case 1://相册
						toPictureCatch();
						break;
				}
				// Dismisses for every row, including cancel, which has no case of its own.
				pw_gatherPhoto.dismiss();
			}
		});
	}

	private void toPictureCatch() {
		// Request code 0; the gallery screen must return the picked image as the result intent's
		// data Uri.
		Intent toPictureCatchIntent = new Intent(this,GalleryActivity.class);
		startActivityForResult(toPictureCatchIntent, 0);
	}

	private void toPictureToken() {
		//启动camera
		Intent toPictureTokenIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the photo goes to the given Uri, which is why the camera result
		// ignores the returned intent.
		toPictureTokenIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(toPictureTokenIntent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//相册返回
		if (requestCode == 0 && resultCode == RESULT_OK) {
			if (data != null) {
				// This local uri shadows the field, so a gallery pick leaves the saved camera Uri
				// untouched.
				Uri uri = data.getData();
				if (uri != null) {
					cropImageUri(uri);
				}else{
					GlobalToast.showFailureToast(this, "操作失败", Toast.LENGTH_SHORT);
				}
			} else {
				GlobalToast.showFailureToast(this, "操作失败", Toast.LENGTH_SHORT);
			}
			return;
		}
		//拍照返回
		if(requestCode == 1 && resultCode == RESULT_OK){
			// Crops the field uri, set in the chooser or restored from the saved state.
			cropImageUri(uri);
			return;
		}
		if(requestCode == 2 && resultCode == RESULT_OK){
			if(data != null){
				// Because cropImageUri asks for return-data, the 200x200 crop comes back as a
				// Bitmap in the "data" extra, not as a file.
				if(data.getExtras() != null && data.getExtras().get("data") != null){
					Bitmap mBitmap = (Bitmap) data.getExtras().get("data");
					iv_cover.setImageBitmap(mBitmap);
					isModifyCover = true;
					tv_save.setVisibility(View.VISIBLE);
					// Overwrites iconFile, including a camera photo stored there, with the cropped
					// cover; the write is asynchronous and modifyCourse waits for it.
					writeBitmap2Store(mBitmap);
				}else{
					GlobalToast.showFailureToast(this, "操作失败", Toast.LENGTH_SHORT);
				}
			}
			return;
		}
	}

	private void cropImageUri(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Adds the square 200x200 settings before the return options; request code 2 routes the
		// result to the crop branch.
		setScropMode(intent);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 2);
	}

	/**
	 * 截图模式1:1
	 */
	private void setScropMode(Intent intent) {
		intent.putExtra("crop", "true");
		// Output is 200x200 pixels at an aspect ratio of 1:1, e.g. a 4000x3000 photo is cropped to
		// a square and scaled down.
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
	}

	private void writeBitmap2Store(final Bitmap bitmap){
		// Each call replaces coverWriter, so modifyCourse waits only for the most recent write.
		coverWriter = new Thread() {
			@Override
			public void run() {
				FileOutputStream fout = null;
				try {
					fout = new FileOutputStream(iconFile);
					// JPEG quality is 90; errors are only printed, and modifyCourse's existence
					// check catches a file that was never created.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (fout != null) {
						try {
							fout.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		coverWriter.start();
	}

	/**
	 * 修改课程请求,需要先判断是否修改过封面，如果修改过封面就将新封面传至七牛服务器，将获得的
	 * URL赋值给封面，最终提交修改请求
	 */
	public void modifyCourse() {
		if(isModifyCover){
			if(coverWriter != null){
				try {
					// Waits for the cover write to finish. If interrupted, it restores the
					// interrupt flag and goes on to the existence check.
					coverWriter.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			if(iconFile == null || !iconFile.exists()){
				// A cover file that does not exist stops the save with a prompt to choose a cover.
				GlobalToast.showFailureToast(this, "请选择封面", Toast.LENGTH_SHORT);
				return;
			}
			// The same key is sent when requesting the token and used as the upload name, so the
			// token matches the stored file.
			final String key = System.currentTimeMillis()+".jpg";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("bucketName","word"));
			params.add(new BasicNameValuePair("fileName", key));
			SimpleAsyncTask task = new SimpleAsyncTask("https://wechat.courseapp.example/wechat/api/getUptoken", params, null, null);
			task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
				@Override
				public void onSuccess(SimpleAsyncTask task, String data) {
					try {
						// The token response must be JSON with an "uptoken" string; anything else
						// falls into the catch and shows the server-error toast.
						String token = new JSONObject(data).getString("uptoken");
						// The loading indicator shown here is closed in both branches of the
						// upload callback.
						loadingNoCancel();
						QiNiuUploadManager.getInstance().uploadFile(iconFile, key, token, new UpCompletionHandler() {
							@Override
							public void complete(String key, ResponseInfo info, JSONObject res) {
								if(info.isOK()){
									endLoading();
									// On success the public cover URL is the bucket base plus the
									// upload key, and only then is the course update posted.
									String newCover = "http://word.courseapp.example/" + key;
									cover = newCover;
									commitNewcourse();
								}else{
									endLoading();
									GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "服务器异常,请稍候重试", Toast.LENGTH_SHORT);
					}
				}
				@Override
				public void onSending(SimpleAsyncTask task) {

				}
				@Override
				public void onFail(SimpleAsyncTask task, String failreason) {
					GlobalToast.showFailureToast(CourseOnLineInfoActivity.this, "请检查网络是否可用", Toast.LENGTH_SHORT);
				}
				@Override
				public void onCancel(SimpleAsyncTask task) {

				}
			});
			task.execute();
		}else{
			// With an unchanged cover the update goes straight out, carrying the original cover
			// URL.
			commitNewcourse();
		}
	}

	private void commitNewcourse() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Update and delete share the same endpoint; update sends id, cover, name and summary.
		params.add(new BasicNameValuePair("id", ""+classRoomId));
		params.add(new BasicNameValuePair("cover", cover));
		params.add(new BasicNameValuePair("className", className));
		params.add(new BasicNameValuePair("summary", summary));
		RevisedAsyncTask task = new RevisedAsyncTask(C.REST_API_GENERATE_COURSE, params, null);
		task.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
			@Override
			public void onSuccess(RevisedAsyncTask task, String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					// Success requires code 200 and a "data" object; if "data" is missing,
					// getJSONObject throws and the catch shows the network toast.
					if(jsonObject.getInt("code") == 200){
						jsonObject.getJSONObject("data");
						// The new creation time is the device's local clock at the moment of the
						// response, not a server value.
						String createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
						GlobalToast.showSuccessToast(CourseOnLineInfoActivity.this, "修改成功", Toast.LENGTH_SHORT);
						Intent intent = new Intent();
						intent.putExtra("cover", cover);
						intent.putExtra("className", className);
						intent.putExtra("summary", summary);
						intent.putExtra("createTime", createTime);
						intent.putExtra("serviceId", serviceId);
						// The caller receives the updated model under "course" with result code
						// 1000.
						course.service_cover=cover;
						course.service_className=className;
						course.service_summary=summary;
						course.service_createTime=createTime;
						setResult(1000, new Intent().putExtra("course",course));
						finish();
					}else{
						GlobalToast.showFailureToast(CourseOnLineInfoActivity.this, "服务器异常，请稍后重试", Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
					GlobalToast.showFailureToast(CourseOnLineInfoActivity.this, "请检查网络是否可用", Toast.LENGTH_SHORT);
				}
				// Runs after every outcome of the response handling and closes the loader opened
				// in onSending.
				endLoading();

			}
			@Override
			public void onSending(RevisedAsyncTask task) {
				loadingNoCancel();
			}
			@Override
			public void onFail(RevisedAsyncTask task, String failreason) {
				endLoading();
				GlobalToast.showFailureToast(CourseOnLineInfoActivity.this, "修改失败", Toast.LENGTH_SHORT);
			}
			@Override
			public void onCancel(RevisedAsyncTask task) {

			}
		});
		task.execute();

	}

	/**
	 * 删除课程
	 * @param model
	 */
	public void deleteCourseOnLine(final PrepareLessonResultModel model){
		// The request uses classRoomId; the model only supplies the local database row id and the
		// chat group id.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id",classRoomId));
		params.add(new BasicNameValuePair("auditingStatus", "-1"));//逻辑删除
		RevisedAsyncTask task = new RevisedAsyncTask(C.REST_API_GENERATE_COURSE, params, null);
		task.setonHttpAckListener(new RevisedAsyncTask.onHttpAckListener() {
			@Override
			public void onSuccess(RevisedAsyncTask task, String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					if(jsonObject.getInt("code") == 200){
						//更新本地数据库
						PrepareLessonDBHelper.getInstance().delete(model.app_db_id);
						// The chat group is destroyed off the UI thread; failures are only
						// printed, so the delete still reports success.
						new Thread() {
							@Override
							public void run() {
								try{
									EMClient.getInstance().groupManager().destroyGroup(model.groupId);
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}.start();
						GlobalToast.showSuccessToast(CourseOnLineInfoActivity.this, "删除成功", Toast.LENGTH_SHORT);
						Intent intent = new Intent();
						intent.putExtra("serviceId", serviceId);
						// The caller receives the course model with result code 1001.
						setResult(1001, new Intent().putExtra("course",course));
						finish();
					}else{
						GlobalToast.showFailureToast(CourseOnLineInfoActivity.this, "请检查网络是否可用", Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
					GlobalToast.showFailureToast(CourseOnLineInfoActivity.this, "请检查网络是否可用", Toast.LENGTH_SHORT);
				}
				endLoading();
			}
			@Override
			public void onSending(RevisedAsyncTask task) {
				loadingNoCancel();
			}
			@Override
			public void onFail(RevisedAsyncTask task, String failreason) {
				endLoading();
				GlobalToast.showFailureToast(CourseOnLineInfoActivity.this, "删除失败", Toast.LENGTH_SHORT);
			}
			@Override
			public void onCancel(RevisedAsyncTask task) {

			}
		});
		task.execute();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the camera Uri for the restore in onCreate.
		outState.putParcelable("uri", uri);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WechatShareUtil.unregister();
	}
}
