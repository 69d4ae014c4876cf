/*
 * Builds the request that adds a teacher to a class grade, returning an Observable whose Model
 * carries no typed payload.
 */
package com.domain.teacherManagement

import com.BaseUnit
import com.data.network.api.teacherManagement.AddTeacherApi
import com.data.network.client.RetrofitHelper
import com.data.network.model.Model

import io.reactivex.Observable

class AddTeacherUsecase(
    private val classGradesId: Int,
    private val teacherId: Int
) : BaseUnit<Model<Void>>() {
    /**
     * The Void type parameter means callers can only inspect the wrapper, not any body data.
     */
    override fun doObservable(): Observable<Model<Void>> {
        return RetrofitHelper.getClient().create(AddTeacherApi::class.java)
                .add(classGradesId = classGradesId, teacherId = teacherId)
    }
}
