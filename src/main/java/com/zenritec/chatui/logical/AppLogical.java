/*
 * Fetches a version descriptor over HTTP and then hands the file it describes to the system
 * DownloadManager. Each entry point builds a SimpleAsyncTask for its own version URL and attaches
 * a listener. onSending shows a loading indicator and every other callback ends it. onSuccess
 * parses the JSON into AppVerisonModel, checks free external storage against the advertised size,
 * saves the file name in default SharedPreferences, queues the download into the public QuasaraPal
 * directory and passes the download id and model to the application. The DownloadManager is looked
 * up on first use and kept for later downloads.
 */
package com.zenritec.chatui.logical;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.base.BaseActivity;
import com.zenritec.chatui.base.BaseUI;
import com.zenritec.chatui.model.AppVerisonModel;
import com.zenritec.chatui.view.GlobalToast;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class AppLogical implements IAppLogical{
    /**
     * Holds the UI cast to BaseActivity; it supplies the loading indicator, toasts, preferences
     * and system services.
     */
    private BaseActivity mActivity;
    private DownloadManager downloadManager;

    /**
     * The UI passed in must be a BaseActivity, otherwise the cast throws ClassCastException.
     */
    public AppLogical(BaseUI mUi) {
        this.mActivity=(BaseActivity) mUi;
    }




    /**
     * Same flow as startDownLoadForFormal; only the version URL differs.
     */
    public void startDownLoadForTest() {
        SimpleAsyncTask task=new SimpleAsyncTask("https://downloads.example/version/app/version_test",null,null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask task) {
                AppLogical.this.mActivity.loading("正在准备下载...");
            }

            @Override
            public void onSuccess(SimpleAsyncTask task, String msg) {
                AppLogical.this.mActivity.endloading();
                try{
                    AppVerisonModel verisonModel=new Gson().fromJson(msg,AppVerisonModel.class);
                    // Gson yields null for an empty body, so an empty reply is turned into a parse
                    // error and gets the same server-error toast.
                    if(verisonModel==null)throw new JsonSyntaxException("empty response");
                    String url=verisonModel.url;
                    long apksize=verisonModel.size;
                    StatFs statFs=new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
                    long blockSize=statFs.getBlockSize();
                    long blocks=statFs.getAvailableBlocks();
                    // Free bytes are block size times available blocks, e.g. 4096 × 250000 =
                    // 1,024,000,000 bytes.
                    long availableSize=blockSize*blocks;
                    // A file exactly as large as the free space is still accepted.
                    if(availableSize>=apksize){
                        GlobalToast.showSuccessToast(AppLogical.this.mActivity, "开始下载",Toast.LENGTH_SHORT);
                        // The name keeps its leading slash: for ".../app/demo.apk" apkName is
                        // "/demo.apk". The title and the saved preference strip it to "demo.apk".
                        String apkName=url.substring(url.lastIndexOf("/"),url.length());
                        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(AppLogical.this.mActivity);
                        SharedPreferences.Editor sharedPreferencesEdit =sharedPreferences.edit();
                        // commit writes synchronously, so the name is stored before the download
                        // is queued.
                        sharedPreferencesEdit.putString("apkName",apkName.replace("/","")).commit();
                        // The service is fetched only on the first successful download and reused
                        // afterwards.
                        if(downloadManager==null)downloadManager= (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Request request=new DownloadManager.Request(Uri.parse(url));
                        request.setDestinationInExternalPublicDir("QuasaraPal",apkName);
                        request.setTitle(apkName.replace("/",""));
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                        // enqueue returns the id the system uses for this download. The
                        // application receives it together with the parsed model.
                        long ID=downloadManager.enqueue(request);
                        QuasaraApplication.getInstance().listener(ID,verisonModel);
                    }else{
                        GlobalToast.showFailureToast(AppLogical.this.mActivity, "存储空间不足",Toast.LENGTH_SHORT);
                    }
                }catch (JsonSyntaxException e){
                    // Only JSON parse errors, including the empty-reply case above, reach this
                    // toast.
                    GlobalToast.showFailureToast(AppLogical.this.mActivity, "服务器异常,请稍后重试",Toast.LENGTH_SHORT);
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(SimpleAsyncTask task, final String failreason) {
                // Network failure ends the loading indicator before showing the connection-failure
                // toast.
                AppLogical.this.mActivity.endloading();
                GlobalToast.showFailureToast(AppLogical.this.mActivity, "连接服务器失败",Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {
                // A cancelled request only clears the loading indicator, with no toast.
                AppLogical.this.mActivity.endloading();

            }


        });
        // The listener must be attached before execute so that onSending fires.
        task.execute();
    }

    /**
     * Same flow as startDownLoadForTest, but it reads the formal version URL.
     */
    public void startDownLoadForFormal() {
        SimpleAsyncTask task=new SimpleAsyncTask("https://downloads.example/version/app/version",null,null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSending(SimpleAsyncTask task) {
                AppLogical.this.mActivity.loading("正在准备下载...");
            }

            @Override
            public void onSuccess(SimpleAsyncTask task, String msg) {
                AppLogical.this.mActivity.endloading();
                try{
                    AppVerisonModel verisonModel=new Gson().fromJson(msg,AppVerisonModel.class);
                    if(verisonModel==null)throw new JsonSyntaxException("empty response");
                    String url=verisonModel.url;
                    long apksize=verisonModel.size;
                    StatFs statFs=new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
                    long blockSize=statFs.getBlockSize();
                    long blocks=statFs.getAvailableBlocks();
                    long availableSize=blockSize*blocks;
                    if(availableSize>=apksize){
                        GlobalToast.showSuccessToast(AppLogical.this.mActivity, "开始下载",Toast.LENGTH_SHORT);
                        String apkName=url.substring(url.lastIndexOf("/"),url.length());
                        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(AppLogical.this.mActivity);
                        SharedPreferences.Editor sharedPreferencesEdit =sharedPreferences.edit();
                        sharedPreferencesEdit.putString("apkName",apkName.replace("/","")).commit();
                        if(downloadManager==null)downloadManager= (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Request request=new DownloadManager.Request(Uri.parse(url));
                        request.setDestinationInExternalPublicDir("QuasaraPal",apkName);
                        request.setTitle(apkName.replace("/",""));
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                        long ID=downloadManager.enqueue(request);
                        QuasaraApplication.getInstance().listener(ID,verisonModel);
                    }else{
                        GlobalToast.showFailureToast(AppLogical.this.mActivity, "存储空间不足",Toast.LENGTH_SHORT);
                    }
                }catch (JsonSyntaxException e){
                    GlobalToast.showFailureToast(AppLogical.this.mActivity, "服务器异常,请稍后重试",Toast.LENGTH_SHORT);
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(SimpleAsyncTask task, final String failreason) {
                AppLogical.this.mActivity.endloading();
                GlobalToast.showFailureToast(AppLogical.this.mActivity, "连接服务器失败",Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {
                AppLogical.this.mActivity.endloading();

            }


        });
        task.execute();
    }
}
