/*
 * Response shape with a data string, a numeric code and a message, each null when missing.
 */
package com.zenritec.chatui.utils.im

class GetTIMSigResult {
    val data: String? = null
    val code: Int? = null
    val msg: String? = null
}
