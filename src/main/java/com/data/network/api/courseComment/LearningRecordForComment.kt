/*
 * Form POST endpoints for the comment workflow. One lists the students' learning records for a
 * course, with a default page of 1 and a default size of 10000. Another saves comments, sent as a
 * single string in the data field. The third sets how often a teacher's comments are made
 * automatically, through the h value.
 */
package com.data.network.api.courseComment

import com.data.network.model.Model
import com.data.network.model.commentPeriodically.AutoCommentResponse
import com.data.network.model.commentPeriodically.RecordListResponse
import com.data.network.model.commentPeriodically.SaveCommentForLearningRecordResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * In autoComment, date has a default but the later h does not, so a caller skipping date must pass
 * h by name. Null values for date and courseId are left out of the form.
 */
interface LearningRecordForComment {

    /**
     * 获取课程的学习记录
     */
    @FormUrlEncoded
    @POST("wechat/v2/lesson/getStudentListByClassGradesIdAndClassCourseId")
    fun fetchByCourseIdAndGradeId(@Field("courseId") courseId: Int,
                                  @Field("page") page: Int = 1,
                                  @Field("pageSize") pageSize: Int = 10000): Observable<Model<RecordListResponse>>


    /**
     * 保存课程的学习记录的评论
     */
    @FormUrlEncoded
    @POST("wechat/api/saveClassCourseComment")
    fun saveComment(@Field("data") data: String): Observable<SaveCommentForLearningRecordResponse>

    /**
     * 设置老师多久自动评论一次
     */
    @FormUrlEncoded
    @POST("wechat/api/autoEvalSetEffectiveDate")
    fun autoComment(@Field("teacherId") teacherId: Int,
                    @Field("gradeId") gradeId: Int,
                    @Field("date") date: String? = null,
                    @Field("h") h: Int,
                    @Field("courseId") courseId: Int? = null): Observable<AutoCommentResponse>
}
