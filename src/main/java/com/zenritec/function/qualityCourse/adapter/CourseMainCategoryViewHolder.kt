/*
 * Caches the indicator and label views of one main-category row, found once at creation so each
 * bind skips the lookups.
 */
package com.zenritec.function.qualityCourse.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class CourseMainCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val vIndicator: View = itemView.findViewById(R.id.vIndicator)
    val tvMainCategory: TextView = itemView.findViewById(R.id.tvMainCategory)
}
