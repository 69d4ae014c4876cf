/*
 * TimerTask that finishes an activity when run. The activity is held weakly so the pending task
 * does not keep it alive.
 */
package com.zenritec.chatui.activity

import android.app.Activity

import java.lang.ref.WeakReference
import java.util.TimerTask

internal class ExitTimerTask(activity: Activity) :TimerTask(){
    private val mActivityHolder = WeakReference(activity)
    override fun run() {
        // If the activity has already been collected, the run does nothing.
        mActivityHolder.get()?.finish()
    }
}
