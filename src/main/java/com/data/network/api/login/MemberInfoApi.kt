/*
 * Looks up a member's information by memberId through one form-encoded POST.
 */
package com.data.network.api.login

import com.data.network.model.MemberInfoResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MemberInfoApi {
    @FormUrlEncoded
    @POST("wechat/bookApi/searchMemberInfo")
    fun get(@Field("memberId") memberId: Int): Observable<MemberInfoResponse>
}
