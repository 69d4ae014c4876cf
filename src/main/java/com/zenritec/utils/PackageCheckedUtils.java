package com.zenritec.utils;

import android.content.pm.PackageInfo;

import com.zenritec.chatui.QuasaraApplication;

import java.util.List;

public class PackageCheckedUtils {

    /**
     * 手机上是否安装了微信
     */
    public static boolean isWeixinAvilible() {
        List<PackageInfo> infos = QuasaraApplication.applicationContext.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : infos) {
            if ("com.tencent.mm".equals(info.packageName)) {
                return true;
            }
        }
        return false;
    }
}
