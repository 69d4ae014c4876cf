/*
 * Wraps a reply id so it works both as a Payload and as a CommonOptionPickerWindow parameter.
 */
package com.zenritec.function.courseLearningLogRating.vo

import com.zenritec.chatui.courseGenerator.presentation.view.popuopwindow.CommonOptionPickerWindow
import filePicker.Payload

data class ReplyIdPayload(val replyId: Int) : Payload, CommonOptionPickerWindow.Param
