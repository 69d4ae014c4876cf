/*
 * Runs the shared upload queue held by UploadTaskManager as an Android Service. onStartCommand
 * executes the token task of the queue head, and later heads are started by the manager's
 * callbacks; the finish listener registered in onCreate posts UploadStatusEvent(false) and stops
 * the service once the queue is empty. Binding returns an UploadController through which a caller
 * removes a job, toggles its status or cancels everything, restarting the new head after the
 * current one is cancelled. onDestroy unregisters the listener and closes the database.
 */
package com.zenritec.chatui.me.bookstack;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.me.QiNiuUploadManager;
import com.zenritec.chatui.me.bookstack.UploadTaskBean.Status;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.List;

public class UploadService extends Service {

	private int flag_cancel;
	/**
	 * Mirrored to EventBus subscribers through UploadStatusEvent at each change.
	 */
	private boolean isRunning;
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	
	public UploadService() {
		isRunning = false;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		// The manager calls this when a completion or failure leaves the queue empty, so the
		// service ends after the last file.
		UploadTaskManager.getInstance().setOnUploadStatusChangeListener(new UploadTaskManager.OnUploadStatusChangeListener() {
			@Override
			public void onUploadFinishListener() {
				isRunning = false;
				EventBus.getDefault().post(new UploadStatusEvent(isRunning));
				UploadService.this.stopSelf();
			}
		});
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// A fresh controller per bind; all of them act on the same service state and the same
		// singleton queue.
		return new UploadController();
	}

	class UploadController extends Binder implements IUploadController{
		@Override
		public void removeUploadTask(UploadTaskBean uploadTaskBean) {
			UploadTaskBean.MyTask currentHttpUpload = UploadTaskManager.getInstance().getCurrentHttpUpload();
			if (currentHttpUpload!=null) {
				if (uploadTaskBean.tag==currentHttpUpload.tag) {
					// The removed job owns the running head, so its token request and any running
					// upload are cancelled before its entries are dropped, and the next head is
					// then started so the queue keeps moving.
					currentHttpUpload.getTokenTask.cancel(true);
					QiNiuUploadManager.getInstance().cancel();
					UploadTaskManager.getInstance().removeUploadTask(uploadTaskBean);
					UploadTaskBean.MyTask mTask = UploadTaskManager.getInstance().getCurrentHttpUpload();
					if (mTask==null) {
						isRunning = false;
						EventBus.getDefault().post(new UploadStatusEvent(isRunning));
						UploadService.this.stopSelf();
					} else {
						mTask.getTokenTask.execute();
					}
				} else {
					// The job is not running, so dropping it from the list and queue is enough.
					UploadTaskManager.getInstance().removeUploadTask(uploadTaskBean);
				}
			} else {
				UploadTaskManager.getInstance().removeUploadTask(uploadTaskBean);
			}
			// The upload record is deleted in every branch, so a later save for this tag finds
			// nothing.
			DataBaseManager.getInstance(QuasaraApplication.applicationContext);
			DataBaseManager.getDB().delete(DataBaseManager.TABLE_UPLOADRECORD, "create_time = ?", new String[]{uploadTaskBean.tag});
		}
		
		@Override
		public Status switchUploadStatus(UploadTaskBean uploadTaskBean) {
			// Idle goes to Prepare and is queued again; Prepare goes to Idle and is dequeued;
			// Uploading goes to Idle, stops the head and starts the next; Fail goes to Prepare
			// with fresh queue entries; Saving is left as is.
			switch (uploadTaskBean.status) {
			case Idle:
				uploadTaskBean.status = Status.Prepare;
				// New entries are appended to the queue's end; nothing here executes them.
				UploadTaskManager.getInstance().addUploadHttp(uploadTaskBean);
				break;
			case Prepare:
				uploadTaskBean.status = Status.Idle;
				UploadTaskManager.getInstance().cancelUploadTask(uploadTaskBean);
				break;
			case Uploading:
				uploadTaskBean.status = Status.Idle;
				UploadTaskBean.MyTask currentHttpUpload = UploadTaskManager.getInstance().getCurrentHttpUpload();
				// The running head is cancelled first, since removing the job's entries alone
				// would leave its request and upload in flight.
				currentHttpUpload.getTokenTask.cancel(true);
				QiNiuUploadManager.getInstance().cancel();
				UploadTaskManager.getInstance().cancelUploadTask(uploadTaskBean);
				
				//取当前任务，直接执行
				UploadTaskBean.MyTask mTask = UploadTaskManager.getInstance().getCurrentHttpUpload();
				
				if (mTask==null) {
					isRunning = false;
					EventBus.getDefault().post(new UploadStatusEvent(isRunning));
					UploadService.this.stopSelf();
				} else {
					mTask.getTokenTask.execute();
				}
				break;
			case Fail:
				uploadTaskBean.status = Status.Prepare;
				// Leftover entries of the failed job are removed before addUploadHttp builds new
				// ones for every file, so no file is queued twice.
				UploadTaskManager.getInstance().cancelUploadTask(uploadTaskBean);
				UploadTaskManager.getInstance().addUploadHttp(uploadTaskBean);
				break;
			case Saving:
				break;
			}
			// Returned so the caller can show the new state.
			return uploadTaskBean.status;
		}
		
		@Override
		public boolean isRunning() {
			return isRunning;
		}
		
		@Override
		public void cancelAllUploadTask() {
            flag_cancel = 0;
            UploadTaskBean.MyTask currentHttpUpload = UploadTaskManager
					.getInstance().getCurrentHttpUpload();
			// In-flight work at the head is stopped before the queue is emptied.
			if (currentHttpUpload != null) {
				currentHttpUpload.getTokenTask.cancel(true);
				QiNiuUploadManager.getInstance().cancel();
			}
			List<UploadTaskBean> uploadTasks = UploadTaskManager.getInstance()
					.getUploadTasks();
			// Each job is set Idle and its entries leave the queue, but it stays in the job list
			// so it can be restarted.
			for (int i = 0; i < uploadTasks.size();i++) {
				UploadTaskBean uploadTaskBean = uploadTasks.get(i);
				uploadTaskBean.status = Status.Idle;
				UploadTaskManager.getInstance().cancelUploadTask(uploadTaskBean);
			}
			isRunning = false;
			EventBus.getDefault().post(new UploadStatusEvent(isRunning));
			UploadService.this.stopSelf();
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Running is announced first; an empty queue immediately reverses it and stops the
		// service.
		isRunning = true;
		EventBus.getDefault().post(new UploadStatusEvent(isRunning));
		UploadTaskBean.MyTask mHttpPost = UploadTaskManager.getInstance().getCurrentHttpUpload();
		if (mHttpPost != null) {
			// Only the head is started here; each following file is started from the previous
			// file's callback.
			mHttpPost.getTokenTask.execute();
		} else {
			isRunning = false;
			EventBus.getDefault().post(new UploadStatusEvent(isRunning));
			UploadService.this.stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared so the manager no longer calls into a destroyed service.
		UploadTaskManager.getInstance().setOnUploadStatusChangeListener(null);
		DataBaseManager.getInstance(QuasaraApplication.applicationContext);
		DataBaseManager.closeDB();
	}
}
