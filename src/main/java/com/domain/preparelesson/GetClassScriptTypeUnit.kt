/*
 * Builds the request for the list of class script types. It takes no parameters and returns the
 * wrapped list through BaseUnit.
 */
package com.domain.preparelesson

import com.BaseUnit
import com.data.network.api.courseLog.ClassScriptTypeApi
import com.data.network.client.RetrofitHelper
import com.data.network.model.ClassScriptTypeResponse
import com.data.network.model.Model

import io.reactivex.Observable

class GetClassScriptTypeUnit : BaseUnit<Model<List<ClassScriptTypeResponse>>>() {
    /**
     * The request has no arguments, so every instance produces the same call.
     */
    override fun doObservable(): Observable<Model<List<ClassScriptTypeResponse>>> {
        return RetrofitHelper.getClient().create(ClassScriptTypeApi::class.java)
            .get()
    }
}
