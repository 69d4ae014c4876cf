/*
 * Turns send-progress message codes into UI reactions on a SendCommandActivity. The activity is
 * held through a weak reference, so a queued message does not keep a closed activity alive. On
 * success the activity shows its waiting hint. On failure or timeout a toast appears and the
 * activity finishes with its exit transition. SENDING_COMMAND and unknown codes do nothing.
 */
package com.zenritec.chatui.utils.im

import android.os.Handler
import android.os.Message

import androidx.core.app.ActivityCompat

import com.zenritec.function.utils.showToast

import java.lang.ref.WeakReference

/**
 * The no-argument Handler constructor binds to the current thread's Looper, so the handler must be
 * created on a thread that has one, such as the main thread.
 */
internal class CourseAliveHandler(activity: SendCommandActivity) : Handler() {
    private val mActivityHolder: WeakReference<SendCommandActivity> = WeakReference<SendCommandActivity>(activity)

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            SENDING_COMMAND -> {
            }
            SEND_COMMAND_SUCCESSFULLY -> {
                val activity = mActivityHolder.get()
                activity?.displayWaitingForResponseTextHint()
            }
            SEND_COMMAND_FAIL -> {
                showToast("指令发送失败")
                val activity = mActivityHolder.get()
                if (activity != null) {
                    ActivityCompat.finishAfterTransition(activity)
                }
            }
            SEND_COMMAND_TIMEOUT -> {
                showToast("指令发送超时")
                val activity = mActivityHolder.get()
                if (activity != null) {
                    ActivityCompat.finishAfterTransition(activity)
                }
            }

        }
    }

    companion object {
        /**
         * The four codes must stay distinct because handleMessage tells the messages apart by
         * comparing msg.what with them. The setters are private, so only this class can change the
         * three var codes.
         */
        val SENDING_COMMAND = 0
        var SEND_COMMAND_SUCCESSFULLY = 1
            private set
        var SEND_COMMAND_FAIL = 2
            private set
        var SEND_COMMAND_TIMEOUT = 3
            private set
    }

}
