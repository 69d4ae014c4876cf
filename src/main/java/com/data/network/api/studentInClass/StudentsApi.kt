/*
 * Fetches the students of one class grade.
 */
package com.data.network.api.studentInClass

import com.data.network.model.studentInClass.StudentReponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface StudentsApi {
  @FormUrlEncoded
  @POST("/wechat/api/findClassStudentsByClassGradesId")
  fun students(@Field("classGradesId") classGradesId: Int):
      Observable<StudentReponse>
}
