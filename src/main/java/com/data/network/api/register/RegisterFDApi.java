/*
 * Retrofit service with two form-encoded registration calls to different paths, both yielding
 * RegisterFDResultModel.
 */
package com.data.network.api.register;

import com.data.network.model.RegisterFDResultModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RegisterFDApi {
    /**
     * Marked deprecated; it sends account and regType under those same field names.
     */
    @Deprecated
    @FormUrlEncoded
    @POST("wechat/v2/user/register")
    Observable<RegisterFDResultModel> request(@Field("account") String account, @Field("password") String password,
                                              @Field("regType") String regType, @Field("nickName") String nickName);


    /**
     * The Java parameter names differ from the wire names: account goes out as mobile and regType
     * goes out as code.
     */
    @FormUrlEncoded
    @POST("wechat/v2/user/fandoubanRegister")
    Observable<RegisterFDResultModel> register(@Field("mobile") String account, @Field("password") String password,
                                               @Field("code") String regType, @Field("nickName") String nickName);

}
