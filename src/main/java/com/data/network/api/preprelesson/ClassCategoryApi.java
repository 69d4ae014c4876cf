/*
 * Retrofit GET with no parameters that lists class categories wrapped in Model.
 */
package com.data.network.api.preprelesson;

import com.data.network.model.ClassCategory;
import com.data.network.model.Model;

import io.reactivex.Observable;

import retrofit2.http.GET;

/**
 * 班级类型接口
 */

public interface ClassCategoryApi {

    @GET("wechat/api/findClassRoomCategorys")
    Observable<Model<ClassCategory>> get();
}
