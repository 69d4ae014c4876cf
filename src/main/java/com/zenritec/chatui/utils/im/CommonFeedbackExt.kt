/*
 * Holds the error code from a feedback's ext object, which is null when absent.
 */
package com.zenritec.chatui.utils.im

import com.data.network.model.Imprescriptible

class CommonFeedbackExt : Imprescriptible {
    val errorcode: Int? = null
}
