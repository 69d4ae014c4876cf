/*
 * Looks up every row view once, when the holder is created, so binds do not search the layout
 * again. Each field is nullable, so if the layout has no view with that id the field is null and
 * the adapter's safe calls skip it.
 */
package com.zenritec.function.teacherCourseSchedule.alive

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class EditableCourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvCourseName: TextView? = itemView.findViewById(R.id.tv_course_name)
    val ivCourseCover: ImageView? = itemView.findViewById(R.id.iv_course_cover)
    /**
     * Looked up by the period-nav id; the adapter passes this view to handleCourseHourEditAction.
     */
    val vEditPropertyNav: View? = itemView.findViewById(R.id.v_edit_period_nav)
    /**
     * Shows doDay as text, and taps on it go to handleCourseDayEdition.
     */
    val etDay: TextView? = itemView.findViewById(R.id.et_day)
    val tvAdd: TextView? = itemView.findViewById(R.id.tv_add)
    val tvMinus: TextView? = itemView.findViewById(R.id.tv_minus)
    val tvCourseLaunchDate: TextView? = itemView.findViewById(R.id.tv_course_launch_date)
    val tvProperty: TextView? = itemView.findViewById(R.id.tv_period)
}
