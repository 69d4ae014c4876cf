/*
 * Finds and holds the views of one add-course option row so the binder can fill them without
 * repeated lookups.
 */
package com.zenritec.function.teacherCourseSchedule.schedule

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class LiveCourseOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivCourseCover = itemView.findViewById<ImageView>(R.id.ivCoverWarehouseCourse)
    val tvCourseName = itemView.findViewById<TextView>(R.id.tvScheduledCourseName)
    val tvStartTime = itemView.findViewById<TextView>(R.id.tvScheduledCourseTime)
    val tvEditStartTimeNav = itemView.findViewById<TextView>(R.id.tvNavToEditScheduledCourseStartTime)
    val tvLiveLabel = itemView.findViewById<TextView>(R.id.tvAddScheduledLabelLive)
    val tvHomeworkLabel = itemView.findViewById<TextView>(R.id.tvAddScheduledLabelHomework)
    val tvLearningSelfLabel = itemView.findViewById<TextView>(R.id.tvAddScheduledLabelLearningSelf)
    val checkedStatus = itemView.findViewById<AppCompatCheckBox>(R.id.cbAddCourseChecker)
    val vMaskConfigurations = itemView.findViewById<View>(R.id.vMaskEditConfigurationOfScheduledCourse)

    /**
     * The end-time mask and the end-time text are set only here, once per holder. The binder never
     * touches them, so these values last through every recycle.
     */
    init {
        itemView.findViewById<View>(R.id.vMaskConfigureEndTime).visibility =
            View.VISIBLE
        itemView.findViewById<TextView>(R.id.tvEndTime).text = "截止时间:未设置"
    }
}
