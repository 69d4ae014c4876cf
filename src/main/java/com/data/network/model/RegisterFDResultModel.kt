/*
 * Wraps registration data with a message and code, each of which may be null.
 */
package com.data.network.model

class RegisterFDResultModel(
    val data: RegisterFDResultData?,
    val msg: String?,
    val code: Int?
)
