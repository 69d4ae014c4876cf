/*
 * Runs the blocking send off the main thread. It posts SENDING_COMMAND first, then one of success,
 * timeout or failure, chosen from the helper's result.
 */
package com.zenritec.chatui.utils.im

import android.os.Handler

internal class SendCommandThread(private val handler: Handler, private val cmd: String, private val destination: String) :
    Thread() {
    override fun run() {
        handler.sendEmptyMessage(CourseAliveHandler.SENDING_COMMAND)
        // Blocks this thread until the helper returns.
        val sendResult = CommandSenderHelper.send(cmd, destination)
        if (sendResult.isSuccess) {
            handler.sendEmptyMessage(CourseAliveHandler.SEND_COMMAND_SUCCESSFULLY)
        } else {
            handler.sendEmptyMessage(if (sendResult.isTimeout) CourseAliveHandler.SEND_COMMAND_TIMEOUT else CourseAliveHandler.SEND_COMMAND_FAIL)
        }
    }
}
