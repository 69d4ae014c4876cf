/*
 * Retrofit form POSTs for paged class room lists filtered by teacher and optionally by name. Three
 * of the four methods take the endpoint as an @Url argument, which replaces the relative path at
 * call time; only get carries a fixed path. All four return ClassListModel.
 */
package com.data.network.api.preprelesson;

import com.data.network.model.ClassListModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 获取全部班级列表 接口
 */

public interface ClassListApi {

    /**
     * Sends the same fields as get, with the target URL supplied by the caller; new is an int
     * here.
     */
    @FormUrlEncoded
    @POST
    Observable<ClassListModel> test(@Url String url,
                                    @Field("new") int position,
                                    @Field("classTeacherId") String teacherId,
                                    @Field("pageNumber") int pageNumber,
                                    @Field("pageSize") int pageSize);

    /**
     * Deprecated, with a fixed path; new is sent as an int.
     */
    @Deprecated
    @FormUrlEncoded
    @POST("wechat/v2/lesson/getClassRoomList")
    Observable<ClassListModel> get(@Field("new") int position,
                                   @Field("classTeacherId") String teacherId,
                                   @Field("pageNumber") int pageNumber,
                                   @Field("pageSize") int pageSize);

    /**
     * Field order differs from test: new comes last and is a String, so a null position leaves
     * that field out.
     */
    @FormUrlEncoded
    @POST
    Observable<ClassListModel> classList(@Url String url,
                                         @Field("classTeacherId") String teacherId,
                                         @Field("pageNumber") int pageNumber,
                                         @Field("pageSize") int pageSize,
                                         @Field("new") String position);

    /**
     * Adds a name filter to classList, and the caller supplies the URL.
     */
    @FormUrlEncoded
    @POST
    Observable<ClassListModel> classListFilteredViaName(@Url String url,
                                                        @Field("name") String name,
                                                        @Field("classTeacherId") String teacherId,
                                                        @Field("pageNumber") int pageNumber,
                                                        @Field("pageSize") int pageSize,
                                                        @Field("new") String position);
}
