/*
 * Sends a command through the group command sender and blocks the calling thread while it waits
 * for the result. It polls once a second for a little over 15 seconds, then maps the outcome to
 * SendCmdResult as success, failure or timeout.
 */
package com.zenritec.chatui.utils.im.groupCommand

import android.os.SystemClock

import com.zenritec.chatui.utils.im.Command
import com.zenritec.chatui.utils.im.SendCommandResult

object GroupCommandSenderHelper {
    fun send(command: String, destination: String): SendCmdResult {
        //指令发送
        val sendCommandResult = groupCommandSender.send(Command(command, destination, ""))

        var sendingResultCode = sendCommandResult.result
        val startTimeStamp = System.currentTimeMillis()
        val timeout = (15 * 1000).toLong()
        var isTimeOut = false
        //等待指令发送结果
        while (sendingResultCode == null) {
            // Time is checked before each one-second sleep, so a result read at about 16 s still
            // counts. Only a result that is still null after more than 15 s is a timeout.
            isTimeOut = System.currentTimeMillis() - startTimeStamp > timeout
            if (isTimeOut) break
            SystemClock.sleep(1000)
            sendingResultCode = sendCommandResult.result
        }

        //结果判断
        return if (!isTimeOut) {
            // Identity check against Success; any other non-null code is a plain failure.
            if (sendingResultCode === SendCommandResult.SendCommandResultType.Success) SendCmdResult(
                true,
                false
            ) else SendCmdResult(
                false,
                false
            )
        } else SendCmdResult(false, true)
    }
}
