/*
 * Outcome of a send. CommandSenderHelper.send never sets both flags to true.
 */
package com.zenritec.chatui.utils.im

data class SendCmdResult(val isSuccess: Boolean, val isTimeout: Boolean)
