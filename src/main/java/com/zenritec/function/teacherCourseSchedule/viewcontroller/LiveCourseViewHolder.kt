/*
 * Holds the views of one live-course row, looked up once per holder so binding does not search the
 * layout again.
 */
package com.zenritec.function.teacherCourseSchedule.viewcontroller

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class LiveCourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each ID must exist in the inflated row layout, or the lookup returns null and fails later
     * when used.
     */
    val ivCheckStatus = itemView.findViewById<ImageView>(R.id.iv_check_status)
    val tvCourseName = itemView.findViewById<TextView>(R.id.tv_course_name)
    val tvModifyLaunchTimeNav = itemView.findViewById<TextView>(R.id.tv_modify_launch_time)
    val ivCourseCover = itemView.findViewById<ImageView>(R.id.iv_course_cover);
    val tvLaunchTime = itemView.findViewById<TextView>(R.id.tv_launch_time)
}
