/*
 * Holds the header row's TextView, looked up once when the holder is created so every bind reuses
 * it.
 */
package com.zenritec.function.courseSchedule

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.domain.R

class WeekdayHeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val text = itemView.findViewById<TextView>(R.id.text)
}
