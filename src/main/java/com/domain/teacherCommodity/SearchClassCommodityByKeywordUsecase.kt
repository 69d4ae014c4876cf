/*
 * Builds the keyword search over one teacher's class commodities. It returns the same wrapped
 * ClassCommodityResponse type as the unfiltered list, so callers can share handling.
 */
package com.domain.teacherCommodity

import com.BaseUnit
import com.data.network.api.teacherCommodity.SearchClassCommodityByKeyword
import com.data.network.client.RetrofitHelper
import com.data.network.model.ClassCommodityResponse
import com.data.network.model.Model

import io.reactivex.Observable

class SearchClassCommodityByKeywordUsecase(
    private val teacherId: Int,
    private val keyword: String

) : BaseUnit<Model<ClassCommodityResponse>>() {
    /**
     * The keyword is sent unchanged as the API's keyWord argument, together with teacherId.
     * Nothing here trims or validates it.
     */
    override fun doObservable(): Observable<Model<ClassCommodityResponse>> {
        return RetrofitHelper.getClient().create(SearchClassCommodityByKeyword::class.java)
                .search(
                        teacherId = teacherId,
                        keyWord = keyword

                )
    }
}
