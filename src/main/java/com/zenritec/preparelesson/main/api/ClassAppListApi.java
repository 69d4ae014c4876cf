/*
 * Retrofit GET endpoint returning the app list as an RxJava Observable inside the shared Model
 * wrapper.
 */
package com.zenritec.preparelesson.main.api;

import com.data.network.model.Model;
import com.zenritec.chatui.model.PreparelessonAppList;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;

public interface ClassAppListApi {
    @GET("wechat/v2/fandou/getAppList")
    Observable<Model<List<PreparelessonAppList>>> get();
}
