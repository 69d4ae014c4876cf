/*
 * Caches the count badge and divider of one repeat-count row, resolved once so binds need no view
 * lookups.
 */
package com.zenritec.function.qualityCourse.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class CoursePlayRepeatCountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvCount: TextView = itemView.findViewById(R.id.tvCount)
    val vDivider: View = itemView.findViewById(R.id.vDivider)
}
