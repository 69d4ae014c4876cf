/*
 * Reports whether the device is on Wi-Fi, on mobile data or on no network by asking the
 * ConnectivityManager for the state of each of those network types. One lazily created instance
 * keeps the context it was first built with. Callers get it through getInstance and then call
 * getCurrentNetType or networkIsValid.
 */
package com.zenritec.newfeatures.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

    private Context mContext;


    /**
     * 网络类型
     */
    public enum NetType {
        NETWORK_TYPE_NONE,
        NETWORK_TYPE_WIFI,
        NETWOKR_TYPE_MOBILE
    }

    private static NetUtil mInstance;

    private NetUtil(Context context) {
        this.mContext = context;
    }

    public static NetUtil getInstance(Context context) {
        // Only the first call's context is kept, and contexts passed in later calls are ignored.
        if (mInstance == null) {
            mInstance = new NetUtil(context);
        }
        return mInstance;
    }
    /**
     * @Title: getCurrentNetType
     * @Description: 判断当前的网络连接类型
     * @return: NetType
     */
    public NetType getCurrentNetType() {
        ConnectivityManager manager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info_wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo info_mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Wi-Fi is tested first, so when both networks are connected the result is Wi-Fi.
        if (null != info_wifi && info_wifi.getState() == NetworkInfo.State.CONNECTED) {
            return NetType.NETWORK_TYPE_WIFI;
        } else if (null != info_mobile && info_mobile.getState() == NetworkInfo.State.CONNECTED) {
            return NetType.NETWOKR_TYPE_MOBILE;
        } else {
            return NetType.NETWORK_TYPE_NONE;
        }
    }

    public boolean networkIsValid() {
        if (mInstance.getCurrentNetType() == NetUtil.NetType.NETWORK_TYPE_NONE) {
            return false;
        } else {
            return true;
        }
    }
}
