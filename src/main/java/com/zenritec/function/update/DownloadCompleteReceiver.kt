/*
 * Reacts to DownloadManager completion broadcasts and installs the update APK, but only when the
 * finished download is the task whose id downLatestApk saved in the "downloadApk" preferences.
 * onReceive builds the APK Uri in a different way for each API level. It then checks the file at
 * the fixed download path against the installed app's package name and signatures before passing
 * the Uri to installApk.
 */
package com.zenritec.function.update

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log

import androidx.core.content.FileProvider

import java.io.File

/**
 * The Receiver of DownloadManager
 * */
class DownloadCompleteReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val completeDownLoadId = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1)
        val taskId = context?.getSharedPreferences("downloadApk", Context.MODE_PRIVATE)
            ?.getLong("taskId", -1L) ?: -1L

        // Broadcasts for other downloads are ignored, as are a missing or non-positive saved id
        // and a null context.
        if (context != null && taskId > 0 && completeDownLoadId != null && completeDownLoadId == taskId) {
            val apkUri = when {
                // Below API 23 DownloadManager's own Uri is used. From 23 up to 24 the local path
                // is resolved by queryDownloadApk. From 24 on, a FileProvider Uri for the fixed
                // file is built.
                android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M -> {
                    val manger = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
                    manger?.getUriForDownloadedFile(taskId)
                }
                Build.VERSION.SDK_INT < Build.VERSION_CODES.N -> {
                    queryDownloadApk(context, completeDownLoadId)?.let { Uri.fromFile(it) }
                }
                else -> {
                    val destination = File(
                        context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                        "QuasaraPal.apk")
                    if (destination.exists()) {
                        FileProvider.getUriForFile(
                            context,
                            "com.zenritec.chatui.fileprovider",
                            destination)
                    } else {
                        null
                    }
                }
            }
            if (apkUri == null) {
                Log.e(tag,"The Uri of Apk File is null")
                return
            }
            // Whichever Uri was chosen, the signature check reads the file at the fixed path in
            // the app's downloads folder.
            val apkFile = File(
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "QuasaraPal.apk")
            if (!apkFile.exists() || !isSignedAsInstalledApp(context, apkFile)) {
                Log.e(tag, "The downloaded apk does not match the installed app")
                return
            }
            installApk(context, apkUri)
        }
    }

    /**
     * Check that the apk has the package name and signing certificates of the installed app
     * */
    @Suppress("DEPRECATION")
    private fun isSignedAsInstalledApp(context: Context, apk: File): Boolean {
        val pm = context.packageManager
        val archive = pm.getPackageArchiveInfo(apk.absolutePath, PackageManager.GET_SIGNATURES)
            ?: return false
        // Applies the same checks as the top-level isSignedAsInstalledApp, and this copy is the
        // one onReceive calls.
        if (archive.packageName != context.packageName) return false
        val installed = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        val archiveSignatures = archive.signatures ?: return false
        val installedSignatures = installed.signatures ?: return false
        return archiveSignatures.isNotEmpty() && archiveSignatures.toSet() == installedSignatures.toSet()
    }

    /**
     * Query path by taskId
     * */
    private fun queryDownloadApk(context: Context, downloadId: Long): File? {
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager

        if (downloadManager == null || downloadId == -1L) {
            return null
        }

        var destinationFile: File? = null
        val query = DownloadManager.Query()

        query.setFilterById(downloadId)
        // Because the query filters by id and by successful status, an unfinished or failed task
        // gives an empty cursor and a null result.
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL)

        val cur: Cursor? = downloadManager.query(query)
        if (cur != null) {
            if (cur.moveToFirst()) {
                val uriString: String =
                    cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                // The local URI is parsed, and its path part becomes the returned File.
                if (uriString.isNotBlank()) {
                    val downloadedPackageUri = Uri.parse(uriString)
                    destinationFile = File(downloadedPackageUri.path!!)
                }
            }
            cur.close()
        }
        // Null when the manager is missing, no row matched or the local URI was blank.
        return destinationFile
    }
}
