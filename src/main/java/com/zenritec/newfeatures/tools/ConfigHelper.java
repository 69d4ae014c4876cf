/*
 * Reads the running app's version name and version code from the package manager, using the
 * application context held statically in QuasaraApplication, which must be set before either
 * method runs. Each method looks up package info for its own package name and returns a fixed
 * fallback value when that lookup throws, so callers never get an exception.
 */
package com.zenritec.newfeatures.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenritec.chatui.QuasaraApplication;

public class ConfigHelper {
    public static String getVersionName() {
        Context ctx = QuasaraApplication.applicationContext;
        PackageManager manager;
        PackageInfo info = null;
        manager = ctx.getPackageManager();
        try {
            info = manager.getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "2.1.0";
        }
        String version = info.versionName;
        return version;
    }
    public static int getVersionCode() {
        Context ctx = QuasaraApplication.applicationContext;
        PackageManager manager;
        PackageInfo info = null;
        manager = ctx.getPackageManager();
        try {
            info = manager.getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Zero is returned when the package lookup fails.
            return 0;
        }
        int version = info.versionCode;
        return version;
    }
}
