/*
 * Sends a feedback string for a completed class script, identified by id, and returns the commit
 * result.
 */
package com.data.network.api.learningLog

import com.data.network.model.learningLog.CommitReplyAudioResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ReplyAudioApi {
    @FormUrlEncoded
    @POST("wechat/api/saveClassScriptDone")
    fun commmit(@Field("id") id: Int, @Field("feedback") feedback: String): Observable<CommitReplyAudioResponse>
}
