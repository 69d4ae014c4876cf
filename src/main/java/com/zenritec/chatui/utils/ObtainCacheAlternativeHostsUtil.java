package com.zenritec.chatui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenritec.chatui.QuasaraApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 备用域名的本地缓存，由GetAlternativeHostServive写入
 */
public class ObtainCacheAlternativeHostsUtil {

    /**
     * 主接口域名，GetAlternativeHostServive解析它的地址作为备用
     */
    public static final String MAIN_HOST = "api.example";

    private static final String SP_NAME = "alternativeHosts";
    private static final String KEY_HOSTS = "hosts";

    /**
     * 取缓存的备用域名；还没获取过时只有主域名，获取过但没有结果返回空列表
     */
    public static List<String> obtainCacheAlternativeHost() {
        String hosts = getSp().getString(KEY_HOSTS, null);
        if (hosts == null) {
            return new ArrayList<>(Arrays.asList("https://" + MAIN_HOST));
        }
        if (TextUtils.isEmpty(hosts)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(hosts.split(",")));
    }

    public static void saveCacheAlternativeHost(List<String> hosts) {
        getSp().edit().putString(KEY_HOSTS, TextUtils.join(",", hosts)).commit();
    }

    private static SharedPreferences getSp() {
        return QuasaraApplication.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
