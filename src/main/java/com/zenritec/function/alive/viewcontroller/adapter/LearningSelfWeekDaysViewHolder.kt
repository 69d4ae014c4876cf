/*
 * Holds the seven day labels of the learning-self weekdays row, Monday through Sunday. They are
 * looked up once when the holder is created, so LearningSelfWeekDaysItemBinder can set their text
 * and color on each bind without searching again.
 */
package com.zenritec.function.alive.viewcontroller.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class LearningSelfWeekDaysViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val vMondayCheckStatus = itemView.findViewById<TextView>(R.id.v_monday_check_status)
    val vTuesdayCheckStatus = itemView.findViewById<TextView>(R.id.v_tuesday_check_status)
    val vWednesdayCheckStatus = itemView.findViewById<TextView>(R.id.v_wednesday_check_status)
    val vThursdayCheckStatus = itemView.findViewById<TextView>(R.id.v_thursday_check_status)
    val vFridayCheckStatus = itemView.findViewById<TextView>(R.id.v_friday_check_status)
    val vSaturdayCheckStatus = itemView.findViewById<TextView>(R.id.v_saturday_check_status)
    val vSundayCheckStatus = itemView.findViewById<TextView>(R.id.v_sunday_check_status)
}
