package com.zenritec.chatui.utils.im

import android.os.SystemClock

/**
 * Sends a command through the shared command sender, then blocks the calling thread until the
 * sender reports a result or time runs out. The outcome comes back as a SendCmdResult.
 */
object CommandSenderHelper {

    /**
     * The call can sleep for roughly 15 to 16 seconds, so it must run off the UI thread. The third
     * Command argument is always an empty string.
     */
    fun send(command: String, destination: String): SendCmdResult {
        val send = getCommandSender().send(Command(command, destination, ""))


        var sendCommandResultType = send.result
        var isTimeout = false
        val startTimeStamp = System.currentTimeMillis()
        // Poll once per second until a result arrives or 15 seconds have passed
        while (sendCommandResultType == null) {
            // Elapsed time is checked before each sleep, so the last check can come about one
            // second after the 15-second mark.
            isTimeout = System.currentTimeMillis() - startTimeStamp > 15000
            if (isTimeout) {
                break
            }

            SystemClock.sleep(1000)

            sendCommandResultType = send.result
        }

        // isTimeout is true only when the loop broke while the result was still null. Any result
        // other than Success counts as a plain failure.
        return if (!isTimeout) {
            if (sendCommandResultType == SendCommandResult.SendCommandResultType.Success) {
                SendCmdResult(isSuccess = true, isTimeout = false)
            } else {
                SendCmdResult(isSuccess = false, isTimeout = false)
            }
        } else {
            SendCmdResult(isSuccess = false, isTimeout = true)
        }
    }

    fun commandSender(): CommandSender {
        return getCommandSender()
    }


}
