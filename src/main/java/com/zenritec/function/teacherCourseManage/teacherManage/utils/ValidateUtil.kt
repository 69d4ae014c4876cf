/*
 * Builds an RxJava flatMap function for a response Model. A code of 200 emits formular applied to
 * data, which may be null. Any other code emits an error carrying msg, or a fallback text when msg
 * is null.
 */
package com.zenritec.function.teacherCourseManage.teacherManage.utils

import com.data.network.model.Model
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

fun <T, R> validateResponseEntity(formular: (T?) -> R): Function<Model<T>, ObservableSource<R>> {
    return object : Function<Model<T>, ObservableSource<R>> {
        override fun apply(t: Model<T>): ObservableSource<R> {
            if (t.code == 200) {
                return Observable.just(formular(t.data))
            } else {
                return Observable.error(Throwable(t.msg ?: "未知错误"))
            }
        }
    }
}
