/*
 * Caches the period, name, duration, completion-label, content and click-target views of one
 * sub-course entry, looked up once from the given view.
 */
package com.zenritec.function.alive.viewcontroller.adapter

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.zenritec.chatui.R

class SubCourseViewHolder(itemView: View) {
    /**
     * Lookups are nullable, so a missing id gives null and callers must check each field before
     * use.
     */
    val tvPeriod = itemView.findViewById<TextView?>(R.id.tv_period)
    val tvCourseName = itemView.findViewById<TextView?>(R.id.tv_course_name)
    val tvDuration = itemView.findViewById<TextView?>(R.id.tv_duration)
    val tvCompleteLabel = itemView.findViewById<AppCompatTextView?>(R.id.tv_complete_label)
    val contentContainer = itemView.findViewById<View?>(R.id.contentContainer)
    val realChildClickNav = itemView.findViewById<View?>(R.id.realChildClickNav)
}
