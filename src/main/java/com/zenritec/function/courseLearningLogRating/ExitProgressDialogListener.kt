/*
 * Dialog click listener that stops the current RxFFmpeg task, whichever button is pressed.
 */
package com.zenritec.function.courseLearningLogRating

import android.content.DialogInterface
import io.microshow.rxffmpeg.RxFFmpegInvoke

object ExitProgressDialogListener:DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        RxFFmpegInvoke.getInstance().exit()
    }
}
