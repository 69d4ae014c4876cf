/*
 * Caches the views of one quality-course item layout, looked up by id once at construction; it is
 * a plain holder, not a RecyclerView.ViewHolder.
 */
package com.zenritec.function.qualityCourse.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zenritec.chatui.R

class QualityCourseViewHolder(itemView: View) {

    val tvMainCategoryName = itemView.findViewById<TextView>(R.id.tvMainCategoryName)

    val ivCourseCover = itemView.findViewById<ImageView>(R.id.ivCourseCover)

    val tvCourseName = itemView.findViewById<TextView>(R.id.tvCourseName)

    val vTitle = itemView.findViewById<View>(R.id.vTitle)
}
