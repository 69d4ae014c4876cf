/*
 * Caches the weekday TextView and the three PieView column cells of one row, found once at
 * construction so TableRowItemBinder can rebind them cheaply.
 */
package com.zenritec.function.studentCourseSchedule.viewController

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class TableRowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val weekday: TextView = itemView.findViewById(R.id.schedule_weekday)
    val mClasses: PieView = itemView.findViewById(R.id.schedule_mColumn)
    val cClasses: PieView = itemView.findViewById(R.id.schedule_cColumn)
    val eClasses: PieView = itemView.findViewById(R.id.schedule_eColumn)
}
