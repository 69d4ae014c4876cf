/*
 * Maps a server reply to true when its code is 200; any other or missing code throws with the
 * reply's message or a fallback text.
 */
package com.zenritec.function.courseLearningLogRating.viewmodel

import com.zenritec.function.base.ResultModel

import io.reactivex.functions.Function

internal object AutomaticCommentResultMapper : Function<ResultModel<Any>, Boolean> {
    override fun apply(it: ResultModel<Any>): Boolean {
        return if (it.code == null || it.code != 200) {
            throw Exception(it.msg ?: "未知错误")
        } else {
            true
        }
    }

}
