/*
 * Holder for an item_class_start_time row that leaves only the index text visible.
 */
package com.zenritec.function.courseSchedule.vo

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class ClassStartTimeItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvIndex: TextView = itemView.findViewById(R.id.tv_index)

    /**
     * The start time, divider and end time are hidden once at creation, so binders that use this
     * holder need not hide them on each bind.
     */
    init {
        itemView.findViewById<TextView>(R.id.tvStartTime).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.vDivider).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.tvEndTime).visibility = View.GONE
    }
}
