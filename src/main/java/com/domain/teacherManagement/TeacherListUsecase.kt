/*
 * Builds the paged request for the teachers of one class grade. Page index and size are passed
 * through so callers control paging.
 */
package com.domain.teacherManagement

import com.BaseUnit
import com.data.network.api.teacherManagement.TeacherListApi
import com.data.network.client.RetrofitHelper
import com.data.network.model.Model
import com.data.network.model.TeacherEntity

import io.reactivex.Observable

class TeacherListUsecase(
    private val classGradeId: Int,
    private val pageIndex: Int,
    private val pageSize: Int
) : BaseUnit<Model<List<TeacherEntity>>>() {
    /**
     * classGradeId is sent as classGradesId and pageIndex as pageNumber. Whether the first page is
     * 0 or 1 is decided by the API, not here.
     */
    override fun doObservable(): Observable<Model<List<TeacherEntity>>> {
        return RetrofitHelper.getClient().create(TeacherListApi::class.java)
                .teacherList(
                        classGradesId = classGradeId,
                        pageNumber = pageIndex,
                        pageSize = pageSize
                )
    }
}
