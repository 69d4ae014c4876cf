/*
 * Builds the request that removes a teacher from a class grade, mirroring the add request and
 * returning a payload-less Model.
 */
package com.domain.teacherManagement

import com.BaseUnit
import com.data.network.api.teacherManagement.DeleteTeacherApi
import com.data.network.client.RetrofitHelper
import com.data.network.model.Model

import io.reactivex.Observable

class DeleteTeacherUsecase(
    private val classGradeId: Int,
    private val teacherId: Int
) : BaseUnit<Model<Void>>() {
    /**
     * The field classGradeId is passed under the API's parameter name classGradesId.
     */
    override fun doObservable(): Observable<Model<Void>> {
        return RetrofitHelper.getClient().create(DeleteTeacherApi::class.java)
                .delete(
                        classGradesId = classGradeId,
                        teacherId = teacherId
                )
    }
}
