/*
 * Retrofit service that posts a product id as a URL query parameter, not as a form field, and
 * yields a CourseDetailWrapperEntity.
 */
package com.data.network.api.qualityCourses;

import com.data.network.api.qualityCourses.entities.CourseDetailWrapperEntity;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CourseDetailApi {
    @POST("wechat/api/mallManagerView")
    Observable<CourseDetailWrapperEntity> fetch(@Query("mallProductId") int mallProductId);

}
