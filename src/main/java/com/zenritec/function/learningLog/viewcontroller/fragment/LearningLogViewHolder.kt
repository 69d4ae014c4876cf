/*
 * Holds the row's title and progress label views, looked up once when the holder is created so
 * binding does not search the layout again. Each is null when the layout lacks that id.
 */
package com.zenritec.function.learningLog.viewcontroller.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class LearningLogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvTitle: TextView? = itemView.findViewById(R.id.tv_title)
    val tvProgressLabel: TextView? = itemView.findViewById(R.id.tv_progress_label)
}
