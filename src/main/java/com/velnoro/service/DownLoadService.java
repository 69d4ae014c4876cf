/*
 * Downloads a new version's APK in the background, shows its progress in notification id 0, and
 * then turns that notification into a tap-to-install entry. The start intent carries a
 * VersionModel under "EXTRA", whose URL and size drive one AsyncTask. The service registers with
 * QueueManager on creation so that onTrigger can react to a cancel message. The task writes to a
 * fixed cache file, reports progress on the UI thread and stops the service when it finishes,
 * whether it succeeded or not.
 */
package com.velnoro.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.zenritec.chatui.R;
import com.velnoro.model.VersionModel;
import com.velnoro.queue.Message;
import com.velnoro.queue.QueueManager;
import com.velnoro.receiver.NotificationDeleteReceiver;
import com.velnoro.util.AppUtil;
import com.velnoro.util.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownLoadService extends BaseService {

    private DownLoadTask mTask;
    private VersionModel mModel;
    private NotificationManager mManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Fixed path under the apkCache directory, so each download overwrites the previous file, and
     * the install intent points at the same file.
     */
    private final File saveFile = AppUtil.getExterlCachePath("apkCache","newVersion.apk");

    public DownLoadService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration lets QueueManager reach onTrigger, where the cancel message is checked.
        QueueManager.getInstance().registerService(this);

        mTask = new DownLoadTask();

        mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mBuilder = createNotificationBuilder();
        // The notification is posted before any download starts, at 0 percent, and every later
        // update reuses id 0.
        mManager.notify(0, mBuilder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An AsyncTask can execute only once, so only a start that arrives while the task is still
        // PENDING begins the download; later starts are ignored.
        if (intent != null && mTask.getStatus() == AsyncTask.Status.PENDING) {
            mModel = (VersionModel) intent.getSerializableExtra("EXTRA");
            if (mModel != null)
                mTask.execute(mModel.getUrl());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTrigger() {
        // Acts only when a message with the cancel tag is present; otherwise the trigger does
        // nothing.
        Message msg =  QueueManager.getInstance().getMessageByTag("MESSAGE_NOTIFY_DOWNLOADTHREAD_CANCEL");
        if(msg != null ){
            // The task is cancelled without interrupting its thread, the notification is removed
            // and the consumed message is unregistered.
            mTask.cancel(false);
            mManager.cancel(0);
            stopSelf();
            QueueManager.getInstance().unRegisterMessage(msg);
        }
    }

    /**
     * Takes the URL, publishes integer percentages and returns a status string that onPostExecute
     * compares.
     */
    private class DownLoadTask extends AsyncTask<String,Integer,String>{

        @Override
        protected String doInBackground(String... params) {
            InputStream is = HttpUtil.doPost(params[0]);
            OutputStream os = null;
            // A null stream from HttpUtil skips straight to the failure result.
            if (is != null) {
                try {
                    os = new FileOutputStream(saveFile);
                    byte[] buffer = new byte[1024];
                    int length;
                    int trig = 1;
                    int progress = 0;
                    // The expected size comes from the VersionModel, not from the response, so
                    // percentages are relative to that value.
                    int apkSize = mModel.getSize();
                    while ((length = is.read(buffer)) != -1) {
                        os.write(buffer, 0, length);
                        progress += length;
                        // report progress roughly every tenth of the expected size
                        if (progress >= (apkSize * trig / 10F)) {
                            publishProgress((int) ((progress / (float) apkSize) * 100));
                            // trig rises by one per report, so with apkSize 1,000,000 the first
                            // report comes at 100,000 bytes or more (about 10), the next at
                            // 200,000 or more, and so on.
                            trig++;
                        }
                    }
                    // The finally block still closes both streams before this value is returned;
                    // an IOException falls through to the failure result.
                    return "DOWNLOAD_SUCCESS";
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (is != null)
                            is.close();
                        if (os != null)
                            os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return "DOWNLOAD_FAIL";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            mBuilder.setProgress(100,values[0],false);
            // The completion state is set only for a value of exactly 100, which needs the bytes
            // read to equal the model's size.
            if(values[0] == 100){
                notifyBuilderDownLoadComplete();
            }
            mManager.notify(0,mBuilder.build());
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On failure a short toast is shown and the progress notification is removed; on
            // success the notification stays so the user can tap it.
            if (!s.equals("DOWNLOAD_SUCCESS")) {
                Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
                mManager.cancel(0);
            }
            stopSelf();
        }

        /**
         * Changes the shared builder in place; the caller's notify then republishes it under id 0.
         */
        private void notifyBuilderDownLoadComplete(){
            mBuilder.setTicker("下载完成");
            mBuilder.setContentInfo("下载完成");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The package-archive MIME type on the saved file's URI lets the system open the
            // downloaded APK when the notification is tapped.
            intent.setDataAndType(Uri.fromFile(saveFile), "application/vnd.android.package-archive");
            mBuilder.setContentIntent(PendingIntent.getActivity(DownLoadService.this, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK));
            // Tapping the finished notification also dismisses it.
            mBuilder.setAutoCancel(true);
        }
    }

    private NotificationCompat.Builder createNotificationBuilder(){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setTicker("正在后台下载凡豆书院...");
        builder.setContentTitle("凡豆书院新版本");
        builder.setSmallIcon(R.drawable.notifyicon);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.notifyicon));
        builder.setContentInfo("正在下载");
        builder.setProgress(100,0,false);

        // Dismissing the notification broadcasts this action to NotificationDeleteReceiver through
        // the delete intent.
        Intent notificationIntent = new Intent(this, NotificationDeleteReceiver.class);
        notificationIntent.setAction("com.velnoro.notificationdelte");
        PendingIntent intent = PendingIntent.getBroadcast(this, 0, notificationIntent, 0);
        builder.setDeleteIntent(intent);
        return builder;
    }
}
