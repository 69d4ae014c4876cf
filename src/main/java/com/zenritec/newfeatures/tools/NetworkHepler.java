package com.zenritec.newfeatures.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenritec.chatui.QuasaraApplication;

public class NetworkHepler {

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isNetworkAvaiable() {
        ConnectivityManager manager = (ConnectivityManager) QuasaraApplication.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
