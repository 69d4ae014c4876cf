/*
 * Checks a remote version record and then either offers to download a newer APK or opens an
 * already downloaded one for install. checkUpdate fetches JSON asynchronously, and its success
 * callback hands the parsed model to checkIfNessaryToUpdate, which compares version codes and
 * scans the QuasaraPal folder on external storage. When no local package is new enough,
 * startDownloading asks the user through a dialog, checks free space, stores the file name under
 * the shared preference key apkName and queues the download with the system DownloadManager. The
 * next check matches files against that stored apkName, so both methods must derive the file name
 * the same way.
 */
package com.zenritec.function.setting.tools;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zenritec.chatui.QuasaraApplication;
import com.zenritec.chatui.logical.IAppLogical;
import com.zenritec.chatui.model.AppVerisonModel;
import com.zenritec.chatui.view.GlobalToast;
import com.zenritec.chatui.view.TipDialog;
import com.zenritec.newfeatures.DataBindingActivity;
import com.zenritec.newfeatures.tools.ConfigHelper;
import com.velnoro.util.SimpleAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;

public class AppUpdateHelper implements IAppLogical {
    private DataBindingActivity mActivity;
    /**
     * Created on the first confirmed download and reused for later ones.
     */
    private DownloadManager downloadManager;

    public AppUpdateHelper(DataBindingActivity activity) {
        mActivity = activity;
    }

    /**
     * The loading indicator comes up in onSending, and each outcome path ends it: failure, cancel,
     * a parse error, or the finally block in checkIfNessaryToUpdate.
     */
    public void checkUpdate(String destination) {
        final String url;
        // The test edition polls its own version endpoint, so a test build is compared only
        // against test releases.
        if (QuasaraApplication.getInstance().EDITION_TYPE.equals("testEdition")) {
            url = "https://updates.example/app/version_test";
        } else {
            url = "https://updates.example/app/version";
        }

        SimpleAsyncTask task = new SimpleAsyncTask(url, null, null);
        task.setonHttpAckListener(new SimpleAsyncTask.onHttpAckListener() {
            @Override
            public void onSuccess(SimpleAsyncTask task, String result) {
                try {
                    AppVerisonModel appVerisonModel = new Gson().fromJson(result, AppVerisonModel.class);
                    checkIfNessaryToUpdate(appVerisonModel);
                } catch (JsonSyntaxException e) {
                    mActivity.endloading();
                    GlobalToast.showFailureToast(mActivity, "服务器异常,请稍后重试", Toast.LENGTH_SHORT);
                    e.printStackTrace();
                }
            }

            @Override
            public void onSending(SimpleAsyncTask task) {
                mActivity.loading("正在检测版本...");
            }

            @Override
            public void onFail(SimpleAsyncTask task, String failreason) {
                mActivity.endloading();
                GlobalToast.showFailureToast(mActivity, "连接服务器失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(SimpleAsyncTask task) {
                mActivity.endloading();
            }
        });
        task.execute();
    }

    /**
     * Chooses one of three outcomes: already current, install a local copy, or offer a download.
     * For example, with local code 12 and server version 13 the check goes on; a local APK named
     * as in apkName with versionCode 13 is installed, while one with 12 leaves downloadVersion at
     * 12 and a new download is offered. The finally block ends the loading indicator on every
     * path, including exceptions, which show a generic toast.
     */
    private void checkIfNessaryToUpdate(AppVerisonModel appVerisonModel) {
        int versionCode = ConfigHelper.getVersionCode();

        try {
            if (versionCode < appVerisonModel.version) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // startDownloading saves into this folder, so it is searched here and created
                    // when it is absent.
                    File mQuasaraPal = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "QuasaraPal");
                    if (mQuasaraPal.exists() && mQuasaraPal.isDirectory()) {
                        PackageInfo info;
                        File file;
                        String filePath = null;
                        String fileName = null;
                        int downloadVersion = 0;
                        PackageManager pm = mActivity.getPackageManager();
                        File[] files = mQuasaraPal.listFiles();
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                        // Defaults to empty when nothing has been downloaded yet, so no file name
                        // matches and downloadVersion stays 0.
                        String apkName = sharedPreferences.getString("apkName", "");
                        for (int i = 0; i < files.length; i++) {
                            if (files[i].isFile()) {
                                filePath = files[i].getAbsolutePath();
                                fileName = files[i].getName();
                                if (fileName.equals(apkName)) {
                                    // Reads the archive's manifest; a file that cannot be parsed
                                    // as a package returns null and is skipped.
                                    info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
                                    if (info == null) {
                                        continue;
                                    }
                                    ApplicationInfo appInfo = info.applicationInfo;
                                    String pkName = appInfo.packageName;
                                    // Only an archive of this same app counts; since
                                    // downloadVersion starts at 0, any version passes the second
                                    // test.
                                    if ((pkName.equals(mActivity.getPackageName())) && (info.versionCode >= downloadVersion)) {
                                        downloadVersion = info.versionCode;
                                        file = files[i];
                                        filePath = file.getAbsolutePath();
                                        // the first matching package is taken as the local download
                                        break;
                                    }
                                }
                            }
                        }

                        // With no usable local file, downloadVersion is still 0, so a download is
                        // offered.
                        if (downloadVersion < appVerisonModel.version) {
                            startDownloading(appVerisonModel.url, appVerisonModel.size, appVerisonModel);
                        } else {
                            mActivity.endloading();
                            GlobalToast.showSuccessToast(mActivity, "已下载到本地", Toast.LENGTH_SHORT);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // From Android 7 a file:// address may not leave the app; the FileProvider shares the package.
                            Uri apkUri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(new File(filePath))
                                    : FileProvider.getUriForFile(mActivity, "com.zenritec.chatui.fileprovider", new File(filePath));
                            // The package-archive MIME type routes the intent to the system
                            // installer.
                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                            // NEW_TASK lets the install screen start as its own task, and the read
                            // grant lets it open the content URI.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            System.out.println(filePath);
                            mActivity.startActivity(intent);
                        }
                    } else {
                        // A newly created folder holds nothing to reuse, so the download is
                        // offered right away.
                        mQuasaraPal.mkdir();
                        startDownloading(appVerisonModel.url, appVerisonModel.size, appVerisonModel);
                    }
                } else {
                    GlobalToast.showFailureToast(mActivity, "请插入sd卡", Toast.LENGTH_SHORT);
                }
            } else {
                GlobalToast.showSuccessToast(mActivity, "当前已经是最新版本", Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            GlobalToast.showSuccessToast(mActivity, "操作失败", Toast.LENGTH_SHORT);
        } finally {
            mActivity.endloading();
        }
    }


    /**
     * Shows a confirm dialog instead of downloading at once, and ends the loading indicator first
     * so it does not cover the dialog. An empty url stops here with a failure toast.
     */
    private void startDownloading(final String url, final long appSize, final AppVerisonModel appVersion) {
        if (TextUtils.isEmpty(url)) {
            GlobalToast.showFailureToast(mActivity, "服务器异常，请稍候重试", Toast.LENGTH_SHORT);
            return;
        }

        mActivity.endloading();
        mActivity.tip("取消", "确定", "发现新版本，是否更新", new TipDialog.onActionClickListener() {
            @Override
            public void onDismissAction() {

            }

            @Override
            public void onClickAction(int rightORleft) {
                // Only action code 1 starts the download; any other choice changes nothing.
                if (rightORleft == 1) {
                    StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
                    long blockSize = statFs.getBlockSize();
                    long blochCount = statFs.getAvailableBlocks();
                    // Free bytes are block size times available blocks, for example 4096 × 250000
                    // = 1,024,000,000 bytes, compared with the size from the version record.
                    long SDAvailable = (blockSize * blochCount);
                    if (SDAvailable >= appSize) {
                        GlobalToast.showSuccessToast(mActivity, "开始下载", Toast.LENGTH_SHORT);
                        // For a url ending in /files/app-13.apk this yields "/app-13.apk". The
                        // preference and the title drop the slash, giving "app-13.apk", which is
                        // the name checkIfNessaryToUpdate looks for later.
                        String file = url.substring(url.lastIndexOf("/"), url.length());
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        // commit writes synchronously, so the name is saved before the download is
                        // queued.
                        edit.putString("apkName", file.replace("/", "")).commit();

                        if (downloadManager == null) {
                            downloadManager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
                        }
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        // Saves into the same QuasaraPal public folder that checkIfNessaryToUpdate
                        // scans.
                        request.setDestinationInExternalPublicDir("QuasaraPal", file);
                        request.setTitle(file.replace("/", ""));
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                        long taskId = downloadManager.enqueue(request);

                        // The download id and the version record are passed to the application
                        // instance's listener method.
                        QuasaraApplication.getInstance().listener(taskId, appVersion);
                    } else {
                        GlobalToast.showFailureToast(mActivity, "存储空间不足", Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }
}
