/*
 * Retrofit GET without parameters that loads class script groups as a list inside Model.
 */
package com.data.network.api.preprelesson;

import com.data.network.model.ClassTypeModel;
import com.data.network.model.Model;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;

/**
 * 更新班程类型的UI 展示，
 */

public interface ClassScriptTypeApi {

    @GET("wechat/v2/lesson/findClassScriptGroupList")
    Observable<Model<List<ClassTypeModel>>> get();
}
