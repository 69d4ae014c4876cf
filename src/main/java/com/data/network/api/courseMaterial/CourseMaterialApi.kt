/*
 * Declares the Retrofit endpoints for course material: listing files and folders, searching,
 * creating folders, renaming, and deleting, copying or moving files. Every call is a form-encoded
 * POST that returns an RxJava Observable, so no request is sent until the Observable is
 * subscribed. The nullable path parameters are left out of the form body when null, because
 * Retrofit skips null @Field values. Listing and search take the same pageSize, pageNumber and
 * agent paging fields, while the file operations take their targets as one files string.
 */
package com.data.network.api.courseMaterial

import com.data.network.model.Model
import com.data.network.model.courseMaterial.CourseMaterialFolderResponse
import com.data.network.model.courseMaterial.CourseMaterialResponse
import com.data.network.model.courseMaterial.RenameFileResponse
import com.data.network.model.courseMaterial.TransferFileResponse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CourseMaterialApi {
    @FormUrlEncoded
    @POST("wechat/v2/audio/resourceList")
    fun get(@Field("member") classGradesId: Int, @Field("pageSize") pageSize: Int, @Field("pageNumber") pageNumber: Int, @Field("agent") agent: Int,
            @Field("path") path: Int?): Observable<Model<List<CourseMaterialResponse>>>

    @FormUrlEncoded
    @POST("wechat/v2/audio/folderList")
    fun getFolders(@Field("member") classGradesId: Int, @Field("pageSize") pageSize: Int, @Field("path") path: Int?,
                   @Field("pageNumber") pageNumber: Int): Observable<Model<CourseMaterialFolderResponse>>

    @FormUrlEncoded
    @POST("wechat/v2/audio/createFolder")
    fun createFolder(@Field("member") classGradesId: Int, @Field("name") name: String, @Field("path") path: Int?,
                   @Field("teacherName") teacherName: String): Observable<Model<CourseMaterialResponse>>

    @FormUrlEncoded
    @POST("wechat/v2/audio/changeFileName")
    fun rename(@Field("file") file: Int, @Field("name") name: String): Observable<RenameFileResponse>

    @FormUrlEncoded
    @POST("wechat/v2/audio/deleteFile")
    fun deleteFiles(@Field("member") classGradesId: Int, @Field("files") file: String, @Field("path") path: Int?): Observable<TransferFileResponse>

    @FormUrlEncoded
    @POST("wechat/v2/audio/copyFile2Folder")
    fun copyFiles(@Field("member") classGradesId: Int, @Field("files") file: String, @Field("path") path: Int?): Observable<TransferFileResponse>

    @FormUrlEncoded
    @POST("wechat/v2/audio/move")
    fun moveFiles(@Field("member") classGradesId: Int, @Field("files") file: String, @Field("originalPath") originalPath: Int?,
                  @Field("path") path: Int?): Observable<TransferFileResponse>

    @FormUrlEncoded
    @POST("wechat/v2/audio/resourceSearch")
    fun searchByKeyword(@Field("member") memberId: Int, @Field("pageSize") pageSize: Int, @Field("pageNumber") pageNumber: Int,
                        @Field("agent") agent: Int, @Field("path") path: Int?, @Field("name") keyword: String): Observable<Model<CourseMaterialFolderResponse>>
}
