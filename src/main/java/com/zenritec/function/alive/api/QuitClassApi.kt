/*
 * Declares a Retrofit form post that removes a student from a grade, reusing ModifyClassResponse
 * as its reply.
 */
package com.zenritec.function.alive.api

import com.zenritec.function.alive.entity.ModifyClassResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface QuitClassApi {

    /**
     * gradesStatus is sent as -1 when the caller omits it.
     */
    @FormUrlEncoded
    @POST("wechat/api/quitGradesByStudentId")
    fun quit(
            @Field("studentId") studentId: Int,
            @Field("gradesId") gradesId: Int,
            @Field("gradesStatus") gradesStatus: Int = -1
    ): Observable<ModifyClassResponse>
}
