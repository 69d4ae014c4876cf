/*
 * Looks up the four views of a course-reply card once, when the holder is created, so each bind
 * reuses them. The title and cover are typed nullable, so the binder reaches them only through
 * safe calls.
 */
package com.zenritec.function.courseLog.viewController.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class CourseRepliesItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvTitle = itemView.findViewById<TextView?>(R.id.tvTitle)
    val ivCover = itemView.findViewById<ImageView?>(R.id.ivCover)
    val container = itemView.findViewById<CardView>(R.id.container)
    val tvCourseName = itemView.findViewById<TextView>(R.id.tvCourseName)

}
