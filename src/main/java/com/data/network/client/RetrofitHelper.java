package com.data.network.client;

import com.zenritec.chatui.QuasaraApplication;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Description:<br> 网络请求客户端：okClient 带公共参数（签名）拦截器，client 为基于 DOMIAN 的 Retrofit
 */
public class RetrofitHelper {
    public static final OkHttpClient okClient = new OkHttpClient.Builder()
            .addInterceptor(new CommonParameterInterceptor())
            .build();

    public static final Retrofit client = new Retrofit.Builder()
            .baseUrl(QuasaraApplication.DOMIAN)
            .client(okClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build();

    public static Retrofit getClient() {
        return client;
    }
}
