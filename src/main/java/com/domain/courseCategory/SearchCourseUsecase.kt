/*
 * Supplies BaseUnit with an Observable for one page of courses in a category, built by creating a
 * CourseSearchByCategoryId service from RetrofitHelper's client on every call.
 */
package com.domain.courseCategory

import com.BaseUnit
import com.data.network.api.preprelesson.CourseSearchByCategoryId
import com.data.network.client.RetrofitHelper
import com.data.network.model.ClassListModel
import com.data.network.model.Model

import io.reactivex.Observable

class SearchCourseUsecase(private val categoryId: Int,
                          private val pageIndex: Int,
                          private val pageSize: Int) : BaseUnit<Model<ClassListModel.Data>>() {
    override fun doObservable(): Observable<Model<ClassListModel.Data>> {
        // The first argument is always 1; categoryId, pageIndex and pageSize pass through in
        // constructor order.
        return RetrofitHelper.getClient()
                .create(CourseSearchByCategoryId::class.java)
                .get(1, categoryId, pageIndex, pageSize)
    }

}
