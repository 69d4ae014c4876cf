/*
 * Timer task that finishes the activity when it fires. It does nothing if the activity has already
 * been garbage-collected.
 */
package com.zenritec.chatui.utils.im

import android.app.Activity

import java.lang.ref.WeakReference
import java.util.TimerTask

internal class ExitTimerTask(activity: Activity) : TimerTask() {
    private val mActivityHolder: WeakReference<Activity> = WeakReference<Activity>(activity)

    override fun run() {
        mActivityHolder.get()?.finish()
    }

}
