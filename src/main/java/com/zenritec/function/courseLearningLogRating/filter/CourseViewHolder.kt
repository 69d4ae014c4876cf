package com.zenritec.function.courseLearningLogRating.filter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

/**
 * Looks up the four row views once, when the holder is created. CourseItemBinder then reuses them
 * on every bind without searching the layout again.
 */
class CourseViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    val ivCourseCover = itemView.findViewById<ImageView>(R.id.ivCourseCover)
    val tvCourseName = itemView.findViewById<TextView>(R.id.tvCourseName)
    val tvSummary = itemView.findViewById<TextView>(R.id.tvSummary)
    val tvDay = itemView.findViewById<TextView>(R.id.tvDay)
}
