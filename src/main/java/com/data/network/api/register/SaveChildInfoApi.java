/*
 * Retrofit service that posts a member id with sex, age and interest, all as string form fields,
 * and yields a StatusModel.
 */
package com.data.network.api.register;

import com.data.network.model.StatusModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SaveChildInfoApi {
    @FormUrlEncoded
    @POST("wechat/memberApi/saveMemberChildren")
    Observable<StatusModel> request(@Field("memberId") String memberId,@Field("sex") String sex,
                                    @Field("age") String age, @Field("interest") String interest);

}
