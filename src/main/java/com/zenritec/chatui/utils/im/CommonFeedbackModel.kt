/*
 * Feedback body that pairs an action string with an optional CommonFeedbackExt carrying the error
 * code.
 */
package com.zenritec.chatui.utils.im

import com.data.network.model.Imprescriptible

class CommonFeedbackModel : Imprescriptible {
    val action: String? = null
    val ext: CommonFeedbackExt? = null
}
