/*
 * Holds one nullable TextView reference, assigned and read by callers.
 */
package com.zenritec.function.todohistory

import android.widget.TextView

internal class  ViewHolder{
    var tv_optionName: TextView? = null
}
