/*
 * Builds the options bundle for starting an activity with a scene transition, offered both as a
 * plain function and as an Activity extension.
 */
package com.zenritec.chatui.utils

import android.app.Activity
import android.os.Bundle

import androidx.core.app.ActivityOptionsCompat

fun sceneTransitionAnimationBundle(activity: Activity): Bundle? {
    val option = ActivityOptionsCompat.makeSceneTransitionAnimation(activity)
    return option.toBundle()
}

@JvmName("activitySceneTransitionAnimationBundle")
fun Activity.sceneTransitionAnimationBundle(): Bundle? = sceneTransitionAnimationBundle(this)
