/*
 * Keeps one update APK under a fixed file name in the app's external downloads folder and takes it
 * from download to install. attemptToDownloadLatestApk reads the DownloadManager task id saved in
 * the "downloadApk" preferences. When the installed version code is below the model's version, it
 * checks that task. A finished file with the right version and signatures is installed, a pending
 * or running task is left alone, and anything else starts a fresh download. downLatestApk deletes
 * the old file, enqueues the request and saves the new task id, which DownloadCompleteReceiver
 * also reads.
 */
package com.zenritec.function.update

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.util.Log

import androidx.core.content.FileProvider
import androidx.core.content.pm.PackageInfoCompat

import com.zenritec.chatui.model.AppVerisonModel

import java.io.File

/**
 * Log tag used by this file and by DownloadCompleteReceiver, which shares this package.
 */
internal var tag = "updateApk"

/**
 * Judge whether the locally downloaded installation packages are up to date
 * */
fun attemptToDownloadLatestApk(context: Context, appVersionModel: AppVerisonModel) {
    //If there are download tasks
    val taskId = context.getSharedPreferences("downloadApk", Context.MODE_PRIVATE)
        ?.getLong("taskId", -1L) ?: -1L
    // -1 is the default when no id was ever saved, and in that case a download starts at once with
    // no version comparison.
    if (taskId == -1L) {
        //If you have never downloaded the APK installation package
        downLatestApk(context, appVersionModel.url)
        return
    }
    //Get PackageManager
    val packageManager = context.packageManager
    //Get the version code of the current APP
    val currentVersionCode =
        PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(context.packageName, 0))

    // Only an older installed build goes further, so the function does nothing when the installed
    // code equals or exceeds appVersionModel.version. Example: installed 12 against server 13
    // continues, but 13 against 13 stops here.
    if (currentVersionCode < appVersionModel.version) {
        val downloadManagerQuery = DownloadManager.Query().setFilterById(taskId)
        val manger = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
        if (manger == null) {
            Log.e(tag, "DownloadManger is null")
            return
        }
        // The query is filtered to the saved id, so the cursor holds at most that one row, or none
        // if DownloadManager no longer has the entry.
        val cursor = manger.query(downloadManagerQuery)
        try {
        if (cursor != null && cursor.moveToFirst()) {
            val downLoadState =
                cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
            when (downLoadState) {
                DownloadManager.STATUS_SUCCESSFUL -> {
                    //If it has been downloaded successfully
                    val destination = File(
                        context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                        "QuasaraPal.apk"
                    )
                    // A successful status does not prove the file is still on disk, so its
                    // existence is checked before it is parsed.
                    if (destination.exists()) {
                        //Compare version numbers of downloaded installation packages
                        val downloadedApkVersionCode =
                            packageManager.getPackageArchiveInfo(destination.absolutePath, 1)?.versionCode
                        // A null version code means the archive could not be parsed, and it is
                        // handled like an outdated file by downloading again.
                        if (downloadedApkVersionCode == null || downloadedApkVersionCode < appVersionModel.version) {
                            //If the version number of the downloaded APK file is smaller than the latest version,download it again
                            downLatestApk(context, appVersionModel.url)
                            return
                        }
                        // The file must carry this app's package name and signing certificates. On
                        // a mismatch it is deleted, so the next call finds no file and downloads
                        // again.
                        if (!isSignedAsInstalledApp(context, destination)) {
                            Log.e(tag, "The downloaded apk does not match the installed app")
                            destination.delete()
                            return
                        }
                        //If the version of the downloaded APK file is the latest version,install it

                        //七点零及其以上版本需要配置provider
                        val apkUri = when {
                            // Below API 24 a plain file Uri is used. From 24 on the file is
                            // exposed through the FileProvider authority, which has to match a
                            // provider declared for the app.
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.N -> {
                                Uri.fromFile(destination)
                            }
                            else -> {
                                FileProvider.getUriForFile(
                                    context,
                                    "com.zenritec.chatui.fileprovider",
                                    destination
                                )
                            }
                        }
                        installApk(context, apkUri)
                    } else {
                        downLatestApk(context, appVersionModel.url)
                    }
                }
                // A task that is still pending, paused or running is left alone, so repeated calls
                // do not enqueue a second download.
                DownloadManager.STATUS_PENDING, DownloadManager.STATUS_PAUSED, DownloadManager.STATUS_RUNNING -> {
                    //If the download task is in progress
                }
                else -> {
                    // Any other status, such as failed, gets a new download.
                    downLatestApk(context, appVersionModel.url)
                }
            }
        } else {
            // No row exists for the saved id, so a new download is started.
            downLatestApk(context, appVersionModel.url)
        }
        } finally {
            // The finally block releases the cursor on every path, including the early returns
            // inside the try.
            cursor?.close()
        }
    }
}

/**
 * Download the latest apk with DownloadManager
 */
private fun downLatestApk(context: Context, url: String?) {

    // A null or blank url only logs, and nothing is deleted or enqueued.
    if (url.isNullOrBlank()) {
        Log.e(tag, "The url of apk is null")
        return
    }

    //get sdcard root path
    val externalStorageState = Environment.getExternalStorageState()
    // When external storage is not mounted nothing happens, and the saved task id is left
    // unchanged.
    if (Environment.MEDIA_MOUNTED == externalStorageState) {
        val sdcardRoot = Environment.getExternalStorageDirectory()
        val sdcardRootPath = sdcardRoot.path

        val statFs = StatFs(sdcardRootPath)
        val availableBlocks =
            statFs.availableBlocksLong
        val blockSize =
            statFs.blockSizeLong
        val allSpace = availableBlocks / blockSize

        val externalFilesDir =
            context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)

        val destinationFile = File(externalFilesDir, "QuasaraPal.apk")
        // Clearing any earlier file keeps the fixed name "QuasaraPal.apk" free, and every install
        // path looks the APK up by that name.
        if (destinationFile.exists()) {
            destinationFile.delete()
        }
        //Get DownloadManager
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
        if (manager == null) {
            Log.e(tag, "DownloadManger is null")
            return
        }
        val uri = Uri.parse(url)
        // The request writes to the same folder and file name that the install code here and in
        // DownloadCompleteReceiver looks up, so a rename must be made in every place.
        val request = DownloadManager.Request(uri).apply {
            //设置下载通知栏的标题
            setTitle("凡豆伴.apk")
            //设置描述
            setDescription("正在下载中")
            //设置下载中和下载完成后都显示通知
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            //设置下载到指定的目录
            setDestinationInExternalFilesDir(
                context,
                Environment.DIRECTORY_DOWNLOADS,
                "QuasaraPal.apk"
            )

            // Sets the APK MIME type reported for the finished download.
            setMimeType("application/vnd.android.package-archive")
        }
        //Execute download task
        val enqueueId = manager.enqueue(request)
        // Overwrites any earlier id. Both attemptToDownloadLatestApk and DownloadCompleteReceiver
        // match against this value.
        context.getSharedPreferences("downloadApk", Context.MODE_PRIVATE).edit()
            .putLong("taskId", enqueueId).apply()
    }
}

/**
 * Check that the apk has the package name and signing certificates of the installed app
 */
@Suppress("DEPRECATION")
private fun isSignedAsInstalledApp(context: Context, apk: File): Boolean {
    val pm = context.packageManager
    // Returns false if the archive cannot be parsed, if its package name differs, or if either
    // side has no signatures.
    val archive = pm.getPackageArchiveInfo(apk.absolutePath, PackageManager.GET_SIGNATURES)
        ?: return false
    if (archive.packageName != context.packageName) return false
    val installed = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
    val archiveSignatures = archive.signatures ?: return false
    val installedSignatures = installed.signatures ?: return false
    // The sets are compared, so order does not matter, and an empty archive signature array is
    // always rejected.
    return archiveSignatures.isNotEmpty() && archiveSignatures.toSet() == installedSignatures.toSet()
}

/**
 * 安装apk文件
 */
@Suppress("DEPRECATION")
internal fun installApk(context: Context, uri: Uri) {
    // 通过Intent安装APK文件
    val intentInstall =
        Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setAction(Intent.ACTION_VIEW)
    // From API 24 the FileProvider content Uri needs these grants so the installer can read it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        intentInstall.addFlags(
            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        )
    }
    intentInstall.setDataAndType(uri, "application/vnd.android.package-archive")
    // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context, such as the broadcast
    // receiver.
    context.startActivity(intentInstall)
}
