package com.velnoro.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenritec.chatui.QuasaraApplication;

/**
 * 应用级的简单键值存储
 */
public class SharedPrefenceUtil {

    private static SharedPrefenceUtil mInstance;
    private SharedPreferences mSharedPreferences;

    private SharedPrefenceUtil() {
        mSharedPreferences = QuasaraApplication.applicationContext.getSharedPreferences("appSetting", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefenceUtil getInstance() {
        if (mInstance == null) {
            mInstance = new SharedPrefenceUtil();
        }
        return mInstance;
    }

    public boolean getBoolean(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }
}
