/*
 * Outcome of a send: whether it succeeded, and whether a failure was a timeout.
 */
package com.zenritec.chatui.utils.im.groupCommand

data class SendCmdResult(val isSuccess: Boolean, val isTimeout: Boolean)
