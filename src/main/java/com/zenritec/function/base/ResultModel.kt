/*
 * Wraps a server reply whose code, data and msg start null and cannot be set from outside.
 */
package com.zenritec.function.base

class  ResultModel<T> {
    var code: Int? = null
        private set
    var data: T? = null
        private set
    var msg: String? = null
        private set

    companion object
}
