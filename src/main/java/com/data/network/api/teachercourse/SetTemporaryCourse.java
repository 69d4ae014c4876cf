/*
 * Retrofit service that posts grade, classroom and course ids as int form fields and yields a
 * SetTemporaryCourseResponse, which adds nothing to Model.
 */
package com.data.network.api.teachercourse;

import com.data.network.model.SetTemporaryCourseResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SetTemporaryCourse {
    @FormUrlEncoded
    @POST("wechat/v2/lesson/saveTemporaryClass")
    Observable<SetTemporaryCourseResponse> setTemporaryCourse(
            @Field("gradesId") int gradesId,
            @Field("classRoomId") int classRoomId,
            @Field("courseId") int courseId
    );

}
