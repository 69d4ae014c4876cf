/*
 * Pairs optional data with a success flag, and msg defaults to an unknown-error text.
 */
package com.zenritec.function.base

class Result<T>(val data: T? = null, val success: Boolean, val msg: String = "未知错误")
