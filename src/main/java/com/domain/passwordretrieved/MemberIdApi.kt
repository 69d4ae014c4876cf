/*
 * Declares the Retrofit endpoint that looks up the member id for a password reset, sending an
 * account and a code as form fields.
 */
package com.domain.passwordretrieved

import com.data.network.model.MemberIdForResetPwdResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MemberIdApi {
    /**
     * FormUrlEncoded is required for the Field parameters. The phone argument goes out under the
     * form key account.
     */
    @FormUrlEncoded
    @POST("wechat/v2/user/getMemberByAccount")
    fun memberIdForResetPwd(
            @Field("account") phone: String,
            @Field("code") code: String
    ): Observable<MemberIdForResetPwdResponse>
}
