/*
 * Shows a toast through the application context, so callers need no Activity.
 */
package com.zenritec.function.utils

import android.widget.Toast

import com.zenritec.chatui.QuasaraApplication

fun showToast(txt: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(QuasaraApplication.applicationContext, txt, duration).show()

}
