/*
 * Caches the indicator view and the name text of a category row for CommandTypeItemBinder, so each
 * bind skips the view lookups.
 */
package com.zenritec.function.courseLearningLogRating.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class CourseMainCategoryItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val vIndicator = itemView.findViewById<View>(R.id.v_sign)
    val tvCommandTypeName = itemView.findViewById<TextView>(R.id.tv_course_main_category)
}
