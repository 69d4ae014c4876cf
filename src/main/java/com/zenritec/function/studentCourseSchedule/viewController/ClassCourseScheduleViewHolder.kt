/*
 * Holds the three text views of a schedule row, looked up once per inflated view, so
 * ClassCourseScheduleItemBinder only sets text and click handlers when binding.
 */
package com.zenritec.function.studentCourseSchedule.viewController

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class ClassCourseScheduleViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView){
    val tvClassName:TextView = itemView.findViewById(R.id.tv_class_name)
    val tvSetting:TextView = itemView.findViewById(R.id.tv_setting)
    val tvScheduleList:TextView = itemView.findViewById(R.id.tv_schedule_list)


}
