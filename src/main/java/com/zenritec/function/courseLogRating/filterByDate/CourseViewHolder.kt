/*
 * Holds the four child views of a course filter row. They are looked up once when the holder is
 * created, so CourseItemBinder can fill them on every bind without searching again.
 */
package com.zenritec.function.courseLogRating.filterByDate

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivCourseCover = itemView.findViewById<ImageView>(R.id.ivCourseCover)
    val tvCourseName = itemView.findViewById<TextView>(R.id.tvCourseName)
    val tvSummary = itemView.findViewById<TextView>(R.id.tvSummary)
    val tvDay = itemView.findViewById<TextView>(R.id.tvDay)
}
