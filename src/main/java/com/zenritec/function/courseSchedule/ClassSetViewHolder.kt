/*
 * Holds the views that ClassSetItemBinder fills for a cell: the label, the corner marker, and
 * rootView, whose background carries the attr colour.
 */
package com.zenritec.function.courseSchedule

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class ClassSetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvClassSet: TextView = itemView.findViewById(R.id.tvClassSet)
    val ivPaperCorner: ImageView = itemView.findViewById(R.id.ivPaperCorner)
    val rootView: View = itemView.findViewById(R.id.rootView)
}
