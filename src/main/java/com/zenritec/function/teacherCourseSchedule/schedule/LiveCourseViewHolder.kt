/*
 * Finds and holds the views of one scheduled-course row: the cover, name, start time, type, an
 * expand icon and a completion label.
 */
package com.zenritec.function.teacherCourseSchedule.schedule

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class LiveCourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivCourseCover = itemView.findViewById<ImageView>(R.id.ivCoverWarehouseCourse)
    val tvCourseName = itemView.findViewById<TextView>(R.id.tvScheduledCourseName)
    val tvStartTime = itemView.findViewById<TextView>(R.id.tvScheduledCourseTime)
    val tvScheduledCourseType = itemView.findViewById<TextView>(R.id.tvScheduledCourseType)
    val ivExpandOptions = itemView.findViewById<ImageView>(R.id.ivExpandOptionsOfScheduledCourse)
    val tvLabelComplete =
        itemView.findViewById<TextView>(R.id.tvScheduledCourseStateOfHomeworkComplete)

    /**
     * INVISIBLE hides the end time but keeps its space in the layout, so the neighbouring views
     * keep their positions.
     */
    init {
        itemView.findViewById<TextView>(R.id.tvEndTime).visibility =
            View.INVISIBLE
    }
}
