/*
 * Caches the cover image and course name views of one search-result row, resolved once at creation
 * so every bind reuses them.
 */
package com.zenritec.function.qualityCourse.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class FilteredCourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivCourseCover: ImageView = itemView.findViewById(R.id.ivCourseCover)
    val tvCourseName: TextView = itemView.findViewById(R.id.tvCourseName)
}
