/*
 * Static helpers built on the application context held in QuasaraApplication: they check
 * connectivity, read the installed version name and resolve cache locations. Both cache helpers
 * pick external cache when storage is mounted or not removable, and internal cache otherwise. Only
 * the File overload creates the directory.
 */
package com.velnoro.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.zenritec.chatui.QuasaraApplication;

import java.io.File;

public class AppUtil {
    public static boolean isNetWorkAvaible(){
        ConnectivityManager conMgr = (ConnectivityManager) QuasaraApplication.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mInfo = conMgr.getActiveNetworkInfo();
        // Returns false when there is no active network, as well as when one exists but is not
        // connected.
        return mInfo != null && mInfo.isConnected();
    }

    public static String getApplicationVersionName(){
        PackageInfo info;
        try {
            info = QuasaraApplication.applicationContext.getPackageManager().getPackageInfo(QuasaraApplication.applicationContext.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty string is returned when the package lookup fails.
        return "";
    }

    /**
     * Returns the named file inside the cache subdirectory, or the subdirectory itself when
     * filename is null.
     */
    public static File getExterlCachePath(String dirname,String filename){
        String cachepath;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()){
            cachepath = QuasaraApplication.applicationContext.getExternalCacheDir().getPath() + File.separator + dirname;
        }else{
            cachepath = QuasaraApplication.applicationContext.getCacheDir().getPath() + File.separator + dirname;
        }
        File cachedir = new File(cachepath);
        if(!cachedir.exists()){
            // The directory is created on demand so that callers can open an output stream on the
            // returned file straight away.
            cachedir.mkdirs();
        }
        if(filename != null){
            return new File(cachedir,filename);
        }else{
            return cachedir;
        }
    }

    /**
     * Builds the same path as the overload above, but as a string and without creating the
     * directory.
     */
    public static String getExterlCachePath(String dirname){
        String cachepath;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()){
            cachepath = QuasaraApplication.applicationContext.getExternalCacheDir().getPath() + File.separator + dirname;
        }else{
            cachepath = QuasaraApplication.applicationContext.getCacheDir().getPath() + File.separator + dirname;
        }
        return cachepath;
    }
}
