/*
 * Caches the seven weekday checkboxes of one schedule row, looked up once by id.
 * LearningSelfWeekDaysItemBinder maps them in declaration order, Monday first, to weekCode
 * positions 0 through 6 and to the matching callback indexes.
 */
package com.zenritec.function.student.viewController

import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class LearningSelfWeekDaysViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
    val vMondayCheckStatus :AppCompatCheckBox = itemView.findViewById(R.id.cb_monday)
    val vTuesdayCheckStatus :AppCompatCheckBox = itemView.findViewById(R.id.cb_tuesday)
    val vWednesdayCheckStatus :AppCompatCheckBox = itemView.findViewById(R.id.cb_wednesday)
    val vThursdayCheckStatus:AppCompatCheckBox = itemView.findViewById(R.id.cb_thursday)
    val vFridayCheckStatus :AppCompatCheckBox = itemView.findViewById(R.id.cb_friday)
    val vSaturdayCheckStatus :AppCompatCheckBox = itemView.findViewById(R.id.cb_saturday)
    val vSundayCheckStatus :AppCompatCheckBox = itemView.findViewById(R.id.cb_sunday)
}
