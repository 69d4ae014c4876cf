/*
 * Turns a throwable into a user-facing message: one fixed text for HTTP errors, one for I/O
 * errors, otherwise its own message.
 */
package base.kotlin

import java.io.IOException

import retrofit2.HttpException

fun getErrorMsg(throwable: Throwable): String? {
    return if (throwable is HttpException) {
        "服务器异常,请稍后重试"
    } else if (throwable is IOException) {
        "请检查网络是否可用"
    } else {
        // Falls back to a fixed unknown-error text when the throwable has no message.
        throwable.message ?: "未知错误"
    }
}
