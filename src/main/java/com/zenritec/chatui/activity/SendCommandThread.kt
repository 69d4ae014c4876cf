/*
 * Sends one command to a destination on its own thread and reports to a handler. It posts
 * SENDING_COMMAND first, then exactly one of success, timeout or failure once
 * CommandSenderHelper.send returns. Timeout is checked only when the send did not succeed.
 */
package com.zenritec.chatui.activity

import android.os.Handler
import com.zenritec.chatui.utils.im.CommandSenderHelper

internal class SendCommandThread(
    private val handler: Handler,
    private val cmd: String,
    private val destination: String
) :
    Thread() {

    override fun run() {
        handler.sendEmptyMessage(GetSoundVolumeHandler.SENDING_COMMAND)
        val result = CommandSenderHelper.send(cmd, destination)
        if (result.isSuccess) {
            handler.sendEmptyMessage(GetSoundVolumeHandler.SEND_COMMAND_SUCCESSFULLY)
        } else {
            handler.sendEmptyMessage(
                if (result.isTimeout)
                    GetSoundVolumeHandler.SEND_COMMAND_TIMEOUT
                else GetSoundVolumeHandler.SEND_COMMAND_FAIL
            )
        }
    }

}
