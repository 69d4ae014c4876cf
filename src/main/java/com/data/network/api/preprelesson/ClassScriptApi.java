/*
 * Retrofit GET without parameters that loads class script types into ClassScriptModel.
 */
package com.data.network.api.preprelesson;

import com.data.network.model.ClassScriptModel;

import io.reactivex.Observable;

import retrofit2.http.GET;

/**
 * 班程类型的UI 展示，
 */

public interface ClassScriptApi {

    @GET("wechat/api/findClassScriptTypes")
    Observable<ClassScriptModel> get();
}
