/*
 * Outer wrapper whose data field carries the CommonFeedbackModel, which is null when absent.
 */
package com.zenritec.chatui.utils.im

class CommonFeedbackModelWrapper {
    val data: CommonFeedbackModel? = null
}
