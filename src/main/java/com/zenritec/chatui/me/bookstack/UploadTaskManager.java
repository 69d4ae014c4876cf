/*
 * Keeps the list of upload jobs and a single queue of per-file MyTasks shared with UploadService.
 * Each MyTask wraps an async request for an upload token; on success the file is sent through
 * QiNiuUploadManager, and each completion, failure or error drops the queue head and executes the
 * next head, so files go one at a time in queue order. When a job's deciding file succeeds
 * (priority 1 for Type1, priority 2 for Type2), its URL is written to the record keyed by the
 * job's tag, all the job's entries leave the queue, and SaveTaskManager sends the save request. An
 * empty queue triggers the registered finish listener.
 */
package com.zenritec.chatui.me.bookstack;

import android.content.ContentValues;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.velnoro.util.SimpleAsyncTask;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UploadTaskManager {
	private static UploadTaskManager instance = null;
	/**
	 * Index 0 is the file being processed; the callbacks remove it before starting the next one.
	 */
	private List<UploadTaskBean.MyTask> taskQueue;
	/**
	 * Jobs visible to callers; removeUploadTask drops a job from here, cancelUploadTask only
	 * touches the queue.
	 */
	private List<UploadTaskBean> uploadTasks;
	
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private boolean hasInit = false;
	
	private UploadTaskManager() {
		String boundmachine = QuasaraApplication.boundmachine;
		taskQueue = new ArrayList<UploadTaskBean.MyTask>();
		uploadTasks = new ArrayList<>();
	}
	
	public static UploadTaskManager getInstance() {
		if (instance==null) {
			instance = new UploadTaskManager();
		}
		return instance;
	}
	
	public List<UploadTaskBean> getUploadTasks() {
		return uploadTasks;
	}
	
	/** 创建上传任务 **/
	public void createUploadTask(UploadTaskBean uploadTaskBean) {
		// Registers the job and queues its files; starting the queue is left to
		// UploadService.onStartCommand.
		addUploadTask(uploadTaskBean);
		addUploadHttp(uploadTaskBean);
	}
	/** 获取当前上传任务 **/
	public UploadTaskBean.MyTask getCurrentHttpUpload() {
		// Null means the queue is empty, which callers treat as all work finished.
		if (taskQueue.size()!=0) {
			return taskQueue.get(0);
		} else {
			return null;
		}
	}
	
	/** 销毁当前上传任务 **/
	public void removeCurrentHttpUpload() {
		// Removes only the head and does nothing on an empty queue.
		if (taskQueue.size()!=0) {
			taskQueue.remove(0);
		}
	}
	
	/** 增加http上传任务 **/
	public void addUploadHttp(UploadTaskBean uploadTaskBean) {
		List<UploadTaskBean.MyUploadedFile> files = uploadTaskBean.files;
		// A job without files gets no entries and keeps its status.
		if (files==null || files.size()==0) {
			return;
		}
		// Each call builds fresh MyTasks and replaces uploadTaskBean.tasks, so older entries still
		// queued must be removed first, as the Fail branch does with cancelUploadTask.
		List<UploadTaskBean.MyTask> tasks = generateUploadTasks(uploadTaskBean,uploadTaskBean.type,uploadTaskBean.files);
		uploadTaskBean.tasks = tasks;
		uploadTaskBean.status = UploadTaskBean.Status.Prepare;
		// Appended in file-list order after anything already queued.
		taskQueue.addAll(tasks);
	}
	
	/** 增加上传任务 **/
	public void addUploadTask(UploadTaskBean uploadTaskBean) {
		uploadTasks.add(uploadTaskBean);
	}
	
	/** 移除上传任务 **/
	public void removeUploadTask(UploadTaskBean uploadTaskBean) {
		uploadTasks.remove(uploadTaskBean);
		List<UploadTaskBean.MyTask> tasks = uploadTaskBean.tasks;
		boolean success = false;
		if (tasks != null) {
			// Entries are matched by identity, since MyTask does not override equals; this removes
			// the head too when it belongs to this job.
			success = taskQueue.removeAll(tasks);
		}
		System.out.println("--success:"+success);
	}
	
	/** 取消上传任务 **/
	public void cancelUploadTask(UploadTaskBean uploadTaskBean) {
		// Requires tasks to have been set by addUploadHttp; removeAll throws NullPointerException
		// on null.
		taskQueue.removeAll(uploadTaskBean.tasks);
	}
	
	private List<UploadTaskBean.MyTask> generateUploadTasks(UploadTaskBean uploadTaskBean,final UploadTaskBean.Type type, final List<UploadTaskBean.MyUploadedFile> files) {
        List<UploadTaskBean.MyTask> tasks = new ArrayList<UploadTaskBean.MyTask>();
		for (final UploadTaskBean.MyUploadedFile file : files) {
			// Created through the job so the MyTask copies the job's tag.
			UploadTaskBean.MyTask mTask = uploadTaskBean.new MyTask();
			final int priority = file.priority;
			SimpleAsyncTask getTokenTask = generateTask(uploadTaskBean, file);
			mTask.getTokenTask = getTokenTask;
			
			tasks.add(mTask);
		}
		return tasks;
	}

	/**
	 * Set by UploadService on create and cleared on destroy; every call site checks it for null.
	 */
	private OnUploadStatusChangeListener onUploadStatusChangeListener;
	private SimpleAsyncTask generateTask(final UploadTaskBean uploadTask, final UploadTaskBean.MyUploadedFile file) {
		// For a user whose mobile is M and a file named a.jpg the key is app/bookStack/M/a.jpg, so
		// two files with the same name from one user share a key.
		final String key = "app/bookStack/"+ QuasaraApplication.user.getMobile() + "/" + file.file.getName();
		List<NameValuePair> postData = new ArrayList<NameValuePair>();
		postData.add(new BasicNameValuePair("bucketName", "word"));
		postData.add(new BasicNameValuePair("fileName", key));
		SimpleAsyncTask task = new SimpleAsyncTask("https://api.service.example/wechat/api/getUptoken", postData, null).setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
			@Override
			public void onSuccess(SimpleAsyncTask task, String response) {
				String upTokenString = "";
				try {
					JSONObject jsonParser = new JSONObject(response);
					// A response without uptoken throws JSONException and lands in the catch
					// below, which treats it as a failed upload.
					upTokenString = jsonParser.getString("uptoken");
					QiNiuUploadManager.getInstance().uploadFile(file.file, key, upTokenString, new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info,JSONObject response) {
							if (info.isOK()) {
								// The public URL is the fixed host prefix plus the storage key.
								String uploadedUrl = "http://files.service.example/" + key;
								if (uploadTask.type.equals(UploadTaskBean.Type.Type1)) {
									if (file.priority == 1) {
										// Removing the whole job also drops the head, so no
										// removeCurrentHttpUpload is needed in this branch.
										removeUploadTask(uploadTask);
										//更新数据库字段 contentvalues
										ContentValues values = new ContentValues();
										values.put("uploadedCover_url", uploadedUrl);
										DataBaseManager.getInstance(QuasaraApplication.applicationContext);
										DataBaseManager.getDB().update(DataBaseManager.TABLE_UPLOADRECORD, values, "create_time = ?", new String[]{uploadTask.tag});
										// Runs after the update because newSaveTask reads the
										// cover URL back from the record.
										SaveTaskManager.getInstance().newSaveTask(uploadTask.tag,uploadTask.taskName);
									}
								} else if (uploadTask.type.equals(UploadTaskBean.Type.Type2)) {
									if (file.priority == 2) {
										removeUploadTask(uploadTask);
										ContentValues values = new ContentValues();
										values.put("uploadedVolume_url", uploadedUrl);
										DataBaseManager.getInstance(QuasaraApplication.applicationContext);
										DataBaseManager.getDB().update(DataBaseManager.TABLE_UPLOADRECORD, values, "create_time = ?", new String[]{uploadTask.tag});
										// newSaveTask sends only if the record already holds a
										// cover URL, so the cover file must succeed earlier in
										// queue order; otherwise it returns without any event.
										SaveTaskManager.getInstance().newSaveTask(uploadTask.tag,uploadTask.taskName);
									}else {
										// Other Type2 files (the cover) write uploadedCover_url, then
										// only the head is dropped.
										ContentValues values = new ContentValues();
										values.put("uploadedCover_url", uploadedUrl);
										DataBaseManager.getInstance(QuasaraApplication.applicationContext);
										DataBaseManager.getDB().update(DataBaseManager.TABLE_UPLOADRECORD, values, "create_time = ?", new String[]{uploadTask.tag});
										removeCurrentHttpUpload();
									}
								}
							//七牛上传不成功
							} else {
								// Only the head is dropped; the job is marked Fail, and its other
								// queued files still run.
								removeCurrentHttpUpload();
								uploadTask.status = UploadTaskBean.Status.Fail;
							}
							
							//取当前任务，直接执行
							UploadTaskBean.MyTask mTask = getCurrentHttpUpload();
							
							// Empty queue ends the run; otherwise the next head starts from inside
							// this callback, chaining uploads one after another.
							if (mTask==null) {
								if (onUploadStatusChangeListener != null) {
									onUploadStatusChangeListener.onUploadFinishListener();
								}
							} else {
								mTask.getTokenTask.execute();
							}

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
                    // Any error while parsing or starting the upload is handled like a failed
                    // upload.
                    uploadTask.status =  UploadTaskBean.Status.Fail;
					removeCurrentHttpUpload();
					UploadTaskBean.MyTask mTask = getCurrentHttpUpload();
					if (mTask == null) {
						if (onUploadStatusChangeListener != null) {
							onUploadStatusChangeListener.onUploadFinishListener();
						}
					} else {
						mTask.getTokenTask.execute();
					}
				}
			}

			@Override
			public void onSending(SimpleAsyncTask task) {

				// Marking the job Uploading lets switchUploadStatus know it owns the running head.
				uploadTask.status = UploadTaskBean.Status.Uploading;

			}

			@Override
			public void onFail(SimpleAsyncTask task, String failreason) {

				// A token failure drops the head and continues exactly like a failed upload.
				uploadTask.status = UploadTaskBean.Status.Fail;
				//获取token失败 移除当前任务
				removeCurrentHttpUpload();
				UploadTaskBean.MyTask mTask = getCurrentHttpUpload();
				if (mTask==null) {
					if (onUploadStatusChangeListener != null) {
						onUploadStatusChangeListener.onUploadFinishListener();
					}
				} else {
					mTask.getTokenTask.execute();
				}
				System.out.println("--failure");
			}

			@Override
			public void onCancel(SimpleAsyncTask task) {
			}
		});
		return task;
		
	}
	
	public void setOnUploadStatusChangeListener(OnUploadStatusChangeListener onUploadStatusChangeListener) {
		this.onUploadStatusChangeListener = onUploadStatusChangeListener;
	}
	public interface OnUploadStatusChangeListener {
		public void onUploadFinishListener();
	}
	/**
	 * hasInit is only read and written through these accessors.
	 */
	public boolean isHasInit() {
		return hasInit;
	}
	public void setHasInit(boolean hasInit) {
		this.hasInit = hasInit;
	}

}
