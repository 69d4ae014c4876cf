/*
 * Caches the three TextViews of an item_class_start_time row, so ClassStartTimeItemBinder can set
 * the index, start and end without looking them up again.
 */
package com.zenritec.function.courseSchedule

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class ClassStartTimeItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvIndex: TextView = itemView.findViewById(R.id.tvIndex)
    val tvStartTime: TextView = itemView.findViewById(R.id.tvStartTime)
    val tvEndTime: TextView = itemView.findViewById(R.id.tvEndTime)
}
