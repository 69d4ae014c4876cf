/*
 * Holds the text view of a student text row, looked up once per holder; it is null if the layout
 * lacks tvMsg.
 */
package com.zenritec.function.learningLog.viewcontroller.viewbinder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class StudentTextMsgViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tvMsg = view.findViewById<TextView?>(R.id.tvMsg)
}
