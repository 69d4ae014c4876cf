/*
 * Retrofit form POST that fetches the script entries of one class room.
 */
package com.data.network.api.preprelesson;

import com.data.network.model.ClassScriptTypeIdModel;
import com.data.network.model.Model;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 根据班级ID获取班级详情接口
 */

public interface ClassDetailApi {

    /**
     * classId is sent as classRoomId, and the reply wraps a list inside Model.
     */
    @FormUrlEncoded
    @POST("wechat/v2/lesson/getClassScriptNormalList")
    Observable<Model<List<ClassScriptTypeIdModel>>> get(@Field("classRoomId") String classId);
}
