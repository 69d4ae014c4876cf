/*
 * Form POST that fetches a student's course list with replies for one class.
 */
package com.data.network.api.courseLog

import com.data.network.model.Model
import com.data.network.model.courseLog.CourseEntity
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface CourseListApi {

    companion object

    /**
     * The absolute default URL makes Retrofit bypass its base URL. A caller can point the call
     * elsewhere by passing url.
     */
    @FormUrlEncoded
    @POST
    fun courseListWithRelies(@Url url: String = "http://server.learnapp.example/teacher/getStudyReport",
                             @Field("classGradesId") classId: Int,
                             @Field("studentId") studentId: Int): Observable<Model<List<CourseEntity>>>

}
