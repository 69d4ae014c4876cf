/*
 * Sends the save request for one finished upload, keyed by tag, which is matched against the
 * create_time column of the upload record table. newSaveTask reads the record's cover URL,
 * optional volume URL and epalId, and generateHttpPost turns them into a URL-encoded form POST. A
 * new thread runs that POST through the shared HttpClient; on HTTP 200 it posts an
 * AddBookCallBackEvent built from task_name and the cover URL, then deletes the record. A missing
 * record or an unbuildable POST posts the event with null instead. getInstance must run before
 * newSaveTask, because the constructor creates the static client and task list that newSaveTask
 * uses.
 */
package com.zenritec.chatui.me.bookstack;

import android.database.Cursor;
import android.text.TextUtils;

import com.zenritec.chatui.QuasaraApplication;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SaveTaskManager {
	/**
	 * Created once in the constructor and shared by every save thread.
	 */
	private static HttpClient mHttpClient;
	/**
	 * Gets each MyHttpPsot whose thread newSaveTask starts.
	 */
	private static List<MyHttpPsot> saveTasks;

	private static SaveTaskManager instance = null;
	/**
	 * Formats the moment the POST is built for the "time" field, as year-month-day
	 * hour:minute:second.
	 */
	private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Holds the HttpPost that one save thread executes.
	 */
	static class MyHttpPsot {
		public HttpPost httpPsot;

		public MyHttpPsot(String tag) {}
	}
	
	private SaveTaskManager() {
		saveTasks = new ArrayList<SaveTaskManager.MyHttpPsot>();
		mHttpClient = new DefaultHttpClient();
	}

	/**
	 * The first call also sets up the static client and list that the static newSaveTask depends
	 * on.
	 */
	public static SaveTaskManager getInstance() {
		if (instance == null) {
			instance = new SaveTaskManager();
		}
		return instance;
	}
//拿创建服务时的时间作为标记判断任务是否已经存在
	public static void newSaveTask(final String tag,final String fileName) {
		// Cover URL at index 0, then the volume URL at index 1 if present, the order
		// generateHttpPost reads them in.
		final List<String> params = new ArrayList<String>();
		// Called for its setup so that getDB works; the returned manager is not used.
		DataBaseManager.getInstance(QuasaraApplication.applicationContext);
		Cursor cursor = DataBaseManager.getDB().query(DataBaseManager.TABLE_UPLOADRECORD, new String[]{"uploadedCover_url","uploadedVolume_url","epalId","task_name"}, "create_time = ?", new String[]{tag}, null, null, null);
		if (cursor.getCount()>0) {
			// Only the first matching record is read.
			cursor.moveToNext();
			String uploadCoverUrl = cursor.getString(cursor.getColumnIndex("uploadedCover_url"));
			String uploadedVolumeUrl = cursor.getString(cursor.getColumnIndex("uploadedVolume_url"));
			String epalId = cursor.getString(cursor.getColumnIndex("epalId"));
			// With no cover URL the method returns without sending anything and without posting an
			// event, so subscribers hear nothing.
			if (TextUtils.isEmpty(uploadCoverUrl)) {
				cursor.close();
				return;
			}
			params.add(uploadCoverUrl);
			if (!TextUtils.isEmpty(uploadedVolumeUrl)) {
				params.add(uploadedVolumeUrl);
			}
			cursor.close();
			final MyHttpPsot mThread = new MyHttpPsot(tag);
			mThread.httpPsot = generateHttpPost(epalId, tag, fileName, params);
			// Null only when form encoding fails; subscribers then get an event whose payload is
			// null.
			if (mThread.httpPsot==null) {
				EventBus.getDefault().post(new AddBookCallBackEvent(null));
				return;
			}
			// The network call runs off the calling thread; any exception is printed and
			// swallowed, so a failed or non-200 request keeps the record and posts no event.
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						HttpResponse response = mHttpClient.execute(mThread.httpPsot);
						int statusCode = response.getStatusLine().getStatusCode();
						if (response.getEntity() != null) {
							// Consuming the body releases the connection so the shared client can
							// be used for the next request.
							response.getEntity().consumeContent();
						}
						// The record is read again here because the values read before the thread
						// started are local to the outer method.
						if (statusCode==200) {
							UploadedFileModel value = null;
							DataBaseManager.getInstance(QuasaraApplication.applicationContext);
							Cursor cursor = DataBaseManager.getDB().query(DataBaseManager.TABLE_UPLOADRECORD, new String[]{"uploadedCover_url","task_name"}, "create_time = ?", new String[]{tag}, null, null, null);
							if (cursor.moveToNext()) {
								String taskName = cursor.getString(cursor.getColumnIndex("task_name"));
								String uploadedCover_url = cursor.getString(cursor.getColumnIndex("uploadedCover_url"));
								value = new UploadedFileModel(taskName, uploadedCover_url);
								EventBus.getDefault().post(new AddBookCallBackEvent(value));
							}
							cursor.close();
							DataBaseManager.getInstance(QuasaraApplication.applicationContext);
							// Deleted after the event whether or not the second query found the
							// record.
							DataBaseManager.getDB().delete(DataBaseManager.TABLE_UPLOADRECORD, "create_time = ?", new String[]{tag});

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			saveTasks.add(mThread);
			thread.start();
		} else {
			cursor.close();
			// No record for this tag: subscribers get a null-payload event.
			EventBus.getDefault().post(new AddBookCallBackEvent(null));
		}
		
	}

	/**
	 * objectUrls must hold at least one URL, or get(0) throws IndexOutOfBoundsException; with two
	 * URLs the form carries imageUrl and musicUrl, with one only imageUrl. Returns null if UTF-8
	 * encoding is reported unsupported.
	 */
	public static HttpPost generateHttpPost(String id, String tag,
			String taskName, List<String> objectUrls) {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("userId", id));
		paramList.add((new BasicNameValuePair("time", simpleDateFormat.format(new Date()))));
		paramList.add((new BasicNameValuePair("imageUrl", objectUrls.get(0))));
		if (objectUrls.size() > 1) {
			paramList.add((new BasicNameValuePair("musicUrl", objectUrls.get(1))));
		}
		paramList.add((new BasicNameValuePair("fileType", "bookStack")));
		paramList.add((new BasicNameValuePair("fileName", taskName)));
		paramList.add((new BasicNameValuePair("filePath", "bookStack")));
		HttpPost httpPost = new HttpPost(
				"https://api.service.example/wechat/api/saveUploadFileInfo");
		UrlEncodedFormEntity entity;
		try {
			entity = new UrlEncodedFormEntity(paramList, "UTF-8");
			httpPost.setEntity(entity);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return null;
		}
		return httpPost;
	}

}
