/*
 * Reads and saves study rules by posting to absolute URLs kept in the companion object. Each @Url
 * parameter defaults to one of those constants, so callers normally leave it out and Retrofit
 * sends the request there instead of the base URL. Because the defaulted url comes first, the
 * remaining arguments must be passed by name whenever url is omitted.
 */
package com.data.network.api.studyRule

import com.data.network.model.TimeTableResponse
import com.data.network.model.studyRule.SaveStudyRuleResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface StudyRule {
    @FormUrlEncoded
    @POST
    fun get(@Url url: String = getStudyRuleUrl, @Field("studentId") studentId: Int): Observable<TimeTableResponse>

    @FormUrlEncoded
    @POST
    fun saveStudyRule(@Url url: String = saveStudyRuleUrl, @Field("id") ruleId: Int, @Field("classGradesId") classGradesId: Int, @Field("studentId") studentId: Int, @Field("rule") rule: String,
                      @Field("isTeacherDefault") isTeacherDefault: Int = 0, @Field("week") week: String, @Field("selfStudyWeek") selfStudy: String): Observable<SaveStudyRuleResponse>

    @FormUrlEncoded
    @POST
    fun saveStudyRuleForStudents(@Url url: String = saveStudyRuleForStudentsUrl, @Field("data") data: String): Observable<SaveStudyRuleResponse>



    /**
     * These URLs are absolute, so Retrofit uses them exactly as they are whenever the url argument
     * is left at its default.
     */
    companion object {
        val getStudyRuleUrl = "https://service.example/wechat/api/getStudyRule"
        val saveStudyRuleUrl = "https://service.example/wechat/api/saveStudyRule"
        val saveStudyRuleForStudentsUrl = "https://service.example/wechat/v2/lesson/saveDiyRuleBatch"
    }
}
