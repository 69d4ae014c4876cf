/*
 * Holds the indicator view and the label of one time-filter row, looked up once when the holder is
 * created, so each bind can set them without further findViewById calls.
 */
package com.zenritec.function.courseLog.viewController.adapter.feedback

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class CommandFeedBackTimeFilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val vIndicator = itemView.findViewById<View>(R.id.v_indicator)

    val tvCommandTypeName = itemView.findViewById<TextView>(R.id.tv_command_type_name)

}
