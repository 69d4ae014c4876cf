// Stand-in for the AutoLayout library's config class (com.autoadapter copy, not served by any registry):
// records the screen size and the design size the layouts were drawn for.
package com.autoadapter.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class AutoLayoutConifg {

    private static final String KEY_DESIGN_WIDTH = "design_width";
    private static final String KEY_DESIGN_HEIGHT = "design_height";

    private static final AutoLayoutConifg sInstance = new AutoLayoutConifg();

    private int mScreenWidth;
    private int mScreenHeight;
    private int mDesignWidth;
    private int mDesignHeight;

    private AutoLayoutConifg() {
    }

    public static AutoLayoutConifg getInstance() {
        return sInstance;
    }

    /**
     * 读取屏幕尺寸和清单 meta-data 里的设计稿尺寸；没有配置设计稿尺寸时按屏幕尺寸算（即不缩放）。
     */
    public void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        Bundle metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mDesignWidth = metaData == null ? mScreenWidth : metaData.getInt(KEY_DESIGN_WIDTH, mScreenWidth);
        mDesignHeight = metaData == null ? mScreenHeight : metaData.getInt(KEY_DESIGN_HEIGHT, mScreenHeight);
    }
}
