/*
 * Turns a server reply into true when its code is 200, and otherwise throws with the reply message
 * or a fallback text.
 */
package com.zenritec.function.markDownCourseMaterial.live

import com.zenritec.function.base.ResultModel

import io.reactivex.functions.Function

internal object ResultCodeMapper :Function<ResultModel<Any>, Boolean> {
    override fun apply(it: ResultModel<Any>): Boolean {
        return if (it.code != null && it.code == 200) {
            true
        } else {
            throw Exception(it.msg ?: "未知错误")
        }
    }

}
