/*
 * Looks up every view of the course-in-weekday row once, when the holder is created, so that
 * CourseInWeekdayItemBinder can reuse them on each bind. The public fields are the views the
 * binder fills or attaches listeners to. The arrow images are only looked up here.
 */
package com.zenritec.function.alive.viewcontroller.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class CourseInWeekdayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val weekDayIsCheck = itemView.findViewById<AppCompatCheckBox>(R.id.weekday_is_check)
    val weekday = itemView.findViewById<TextView>(R.id.weekday)
    val mTime = itemView.findViewById<TextView>(R.id.m_time)
    val cTime = itemView.findViewById<TextView>(R.id.c_time)
    val eTime = itemView.findViewById<TextView>(R.id.e_time)
    val liveTime = itemView.findViewById<TextView>(R.id.live_time)

    private val ivMArrow = itemView.findViewById<ImageView>(R.id.iv_m_arrow)
    private val ivCArrow = itemView.findViewById<ImageView>(R.id.iv_c_arrow)
    private val ivEArrow = itemView.findViewById<ImageView>(R.id.iv_e_arrow)

    val mTimeContainer = itemView.findViewById<View>(R.id.m_time_container)
    val cTimeContainer = itemView.findViewById<View>(R.id.c_time_container)
    val eTimeContainer = itemView.findViewById<View>(R.id.e_time_container)
    /**
     * Hides the ivLArrow image once per holder. Binding never makes it visible again, so it stays
     * hidden for the holder's lifetime.
     */
    init {
        itemView.findViewById<ImageView>(R.id.ivLArrow).visibility = View.GONE
    }
}
