/*
 * OkHttp interceptor that adds three common parameters to every request before passing it on: a
 * signature, a message id and a time in Unix seconds. The signature comes from APISignUtil over
 * the URL text after the wechat segment. Form POSTs get the three as extra fields, other POSTs
 * have their JSON body rewritten with a publicParams object beside the original keys, and every
 * other method gets them as query parameters.
 */
package com.data.network.client;

import com.google.gson.Gson;
import com.zenritec.chatui.utils.APISignUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * Description:<br> 添加公共参数
 */
public class CommonParameterInterceptor implements Interceptor {
    /**
     * One Gson instance reused across requests for the JSON branch.
     */
    Gson mGson = new Gson();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        String api = originalRequest.url().url().toString();
        int index = api.lastIndexOf("/wechat/");
        // Keeps everything from the slash after wechat onward, query string included; for example,
        // .../wechat/api/mallManagerView?mallProductId=5 becomes
        // /api/mallManagerView?mallProductId=5.
        api = api.substring(index + 7, api.length());
        Request.Builder requestBuilder = originalRequest.newBuilder();
        if (originalRequest.method().equals("POST")) {
            RequestBody body = originalRequest.body();
            if (body instanceof FormBody) {
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                FormBody formBody = (FormBody) originalRequest.body();
                //把原来的参数添加到新的构造器
                for (int i = 0; i < formBody.size(); i++) {
                    // encodedName and encodedValue paired with addEncoded copy each field without
                    // encoding it a second time.
                    bodyBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                }
                bodyBuilder.addEncoded("_sign", APISignUtil.validateSignApi(api));
                // The message id uses milliseconds and the time field uses seconds, read by
                // separate clock calls; 1234567890123 ms gives a _time of 1234567890.
                bodyBuilder.addEncoded("_msgId", "Android" + System.currentTimeMillis());
                bodyBuilder.addEncoded("_time", System.currentTimeMillis() / 1000 + "");
                formBody = bodyBuilder.build();
                requestBuilder.post(formBody);
                originalRequest = requestBuilder.build();
            } else {
                Map<String, Object> commomParamsMap = new HashMap<>();
                commomParamsMap.put("_sign", APISignUtil.validateSignApi(api));
                commomParamsMap.put("_msgId", "Android" + System.currentTimeMillis());
                commomParamsMap.put("_time", System.currentTimeMillis() / 1000 + "");
                Buffer buffer = new Buffer();
                // Any non-form POST body lands here, including the empty body Retrofit builds for
                // a POST that has only query parameters.
                body.writeTo(buffer);
                String oldParamsJson = buffer.readUtf8();
                Map<String, Object> rootMap = mGson.fromJson(oldParamsJson, HashMap.class);
                // Gson returns null for empty text, so an empty body still becomes a map holding
                // only publicParams.
                if (rootMap == null) rootMap = new HashMap<>();
                rootMap.put("publicParams", commomParamsMap);
                String newJsonParams = mGson.toJson(rootMap);
                requestBuilder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), newJsonParams));
                originalRequest = requestBuilder.build();
            }

            Response response = chain.proceed(originalRequest);
            return response;
        }
        HttpUrl.Builder urlBuilder = originalRequest.url().newBuilder();
        // The signature covers the URL text as it was before these three query parameters are
        // appended.
        urlBuilder.addQueryParameter("_sign", APISignUtil.validateSignApi(api));
        urlBuilder.addQueryParameter("_msgId", "Android" + System.currentTimeMillis());
        urlBuilder.addQueryParameter("_time", System.currentTimeMillis() / 1000 + "");
        HttpUrl httpUrl = urlBuilder.build();
        requestBuilder.url(httpUrl);
        originalRequest = requestBuilder.build();

        Response response = chain.proceed(originalRequest);
        return response;
    }
}
