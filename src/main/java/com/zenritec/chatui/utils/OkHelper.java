package com.zenritec.chatui.utils;

import android.util.Pair;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 用OkHttp同步提交表单
 */
public class OkHelper {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    /**
     * 以POST表单方式请求src，返回响应内容；请求失败返回"EXCEPTION"
     */
    public static String connect(String src, List<Pair<String, String>> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Pair<String, String> pair : params) {
                builder.add(pair.first, pair.second == null ? "" : pair.second);
            }
        }
        Request request = new Request.Builder().url(src).post(builder.build()).build();
        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                return response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "EXCEPTION";
    }
}
