/*
 * Caches the single label view of a sub-category row, found once when the holder is created.
 */
package com.zenritec.function.qualityCourse.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class CourseSubCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvSubCategory: TextView = itemView.findViewById(R.id.tvSubCategory)
}
