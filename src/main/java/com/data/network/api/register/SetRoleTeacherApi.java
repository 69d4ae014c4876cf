/*
 * Retrofit service that posts an int member id and a role string as form fields and yields a raw
 * Model, so its data field is untyped.
 */
package com.data.network.api.register;

import com.data.network.model.Model;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Description:<br> 设置用户角色为老师
 */
public interface SetRoleTeacherApi {
    @FormUrlEncoded
    @POST("wechat/v2/user/roleSelection")
    Observable<Model> set(@Field("memberId") int memberId,@Field("role") String role);
}
