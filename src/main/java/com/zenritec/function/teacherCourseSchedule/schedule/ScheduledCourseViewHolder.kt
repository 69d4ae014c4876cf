/*
 * Caches the view references of a scheduled course row, each found once by id when the holder is
 * constructed.
 */
package com.zenritec.function.teacherCourseSchedule.schedule

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class ScheduledCourseViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    /**
     * findViewById returns a platform type, so an id missing from the inflated layout leaves a
     * null field that fails only when it is used.
     */
    val ivCourseCover = itemView.findViewById<ImageView>(R.id.ivCourseCover)
    val tvCourseName = itemView.findViewById<TextView>(R.id.tvCourseName)
    val tvStartTime = itemView.findViewById<TextView>(R.id.tvStartTime)
    val tvEndTime = itemView.findViewById<TextView>(R.id.tvEndTime)
    val tvScheduledCourseType = itemView.findViewById<TextView>(R.id.tvScheduledCourseType)
    val ivExpandOptions  = itemView.findViewById<ImageView>(R.id.ivExpandOptions)
    val tvLabelComplete  = itemView.findViewById<TextView>(R.id.tvLabelComplete)
}
