/*
 * Holds a single option-name TextView that stays null until assigned.
 */
package com.zenritec.function.alive.viewcontroller

import android.widget.TextView

internal class ViewHolder {
    var tv_optionName: TextView? = null
}
