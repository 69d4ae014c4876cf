/*
 * Builds the request that looks up a teacher by mobile number, returning at most the single
 * TeacherEntity wrapped in a Model.
 */
package com.domain.teacherManagement

import com.BaseUnit
import com.data.network.api.teacherManagement.SearchTeacherApi
import com.data.network.client.RetrofitHelper
import com.data.network.model.Model
import com.data.network.model.TeacherEntity

import io.reactivex.Observable

class SearchTeacherUsecase(
    private val mobile: String
) : BaseUnit<Model<TeacherEntity>>() {
    /**
     * The mobile string is passed through unchanged, with no format check.
     */
    override fun doObservable(): Observable<Model<TeacherEntity>> {
        return RetrofitHelper.getClient().create(SearchTeacherApi::class.java)
                .search(mobile = mobile)
    }
}
