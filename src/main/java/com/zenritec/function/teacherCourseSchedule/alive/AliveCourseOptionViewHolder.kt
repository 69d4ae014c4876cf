/*
 * Caches the child views of one course-option row, so each holder looks them up once instead of on
 * every bind. Every field is found by id in the inflated checkable_add_course_option layout, and
 * AliveCourseOptionItemBinder reads them with safe calls, so a view missing from the layout is
 * skipped rather than crashing the bind.
 */
package com.zenritec.function.teacherCourseSchedule.alive

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class AliveCourseOptionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    val tvCourseName = itemView.findViewById<TextView>(R.id.tv_project_title)
    val ivCourseCover = itemView.findViewById<ImageView>(R.id.iv_private_project_cover)
    val vEditPropertyNav = itemView.findViewById<View>(R.id.iv_course_option_nav)
    val vMask = itemView.findViewById<View>(R.id.v_course_property_mask)
    val etDay = itemView.findViewById<TextView>(R.id.tv_timeline_progress)
    val tvAdd = itemView.findViewById<TextView>(R.id.tv_add)
    val tvMinus = itemView.findViewById<TextView>(R.id.tv_minus)
    /**
     * The binder sets this box's state from the item and intercepts its touches, so it never
     * changes state on its own.
     */
    val checkedStatus = itemView.findViewById<AppCompatCheckBox>(R.id.checked_status)
    val tvCourseSummary = itemView.findViewById<TextView>(R.id.tv_summary)
    val tvProperty = itemView.findViewById<TextView>(R.id.tv_project_type)
}
