/*
 * Builds the request for the commodities bound to one teacher, returned as an Observable of the
 * wrapped ClassCommodityResponse through BaseUnit.
 */
package com.domain.teacherCommodity

import com.BaseUnit
import com.data.network.api.teacherCommodity.ClassCommodityApi
import com.data.network.client.RetrofitHelper
import com.data.network.model.ClassCommodityResponse
import com.data.network.model.Model

import io.reactivex.Observable

/**
 * 获取教师绑定的课程
 */
class ClassCommodityUsecase(
    private val teacherId: Int
) : BaseUnit<Model<ClassCommodityResponse>>() {
    /**
     * A new ClassCommodityApi proxy is created from RetrofitHelper's client on each call, and only
     * teacherId is sent.
     */
    override fun doObservable(): Observable<Model<ClassCommodityResponse>> {
        return RetrofitHelper
                .getClient()
                .create(ClassCommodityApi::class.java)
                .list(
                        teacherId = teacherId
                )
    }
}
