/*
 * Turns the send-status codes in its companion into UI actions on GetSoundVolumeActivity. The
 * activity is held through a weak reference, so queued messages do not keep a destroyed activity
 * alive.
 */
package com.zenritec.chatui.activity

import android.os.Handler
import android.os.Message

import androidx.core.app.ActivityCompat

import java.lang.ref.WeakReference

internal class GetSoundVolumeHandler(activity: GetSoundVolumeActivity):Handler(){
    private val mActivityHolder = WeakReference(activity)

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when(msg.what){
            // The in-progress status changes nothing on screen.
            SENDING_COMMAND->{
                //do nothing
            }
            SEND_COMMAND_SUCCESSFULLY->{
                mActivityHolder.get()?.displayWaitingForResponseTextHint()
            }
            // Failure and timeout both close the activity without setting a result. Both are
            // skipped if the activity has already been collected.
            SEND_COMMAND_FAIL->{
                mActivityHolder.get()?.let { ActivityCompat.finishAfterTransition(it) }
            }
            SEND_COMMAND_TIMEOUT->{
                mActivityHolder.get()?.let { ActivityCompat.finishAfterTransition(it) }
            }
        }
    }

    /**
     * Message what codes; any other value is ignored by handleMessage.
     */
    companion object {
        val SENDING_COMMAND = 0
        val SEND_COMMAND_SUCCESSFULLY = 1

        val SEND_COMMAND_FAIL = 2

        val SEND_COMMAND_TIMEOUT = 3
    }


}
