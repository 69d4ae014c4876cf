/*
 * Caches the weekday and date TextViews of an item_weekday row so WeekdayItemBinder can set text
 * and color without repeated lookups.
 */
package com.zenritec.function.courseSchedule

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class WeekdayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvWeekday = itemView.findViewById<TextView>(R.id.tv_weekday)
    val tvDate = itemView.findViewById<TextView>(R.id.tv_date)
}
