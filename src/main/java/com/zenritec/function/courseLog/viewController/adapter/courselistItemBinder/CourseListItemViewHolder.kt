/*
 * Holds the cover, name and moment views of a course-list row, found once at creation. Each is
 * typed nullable, so the binder touches only the views the layout provides.
 */
package com.zenritec.function.courseLog.viewController.adapter.courselistItemBinder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class CourseListItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


    val ivCourseCover = itemView.findViewById<ImageView?>(R.id.ivCourseCover)
    val tvCourseName = itemView.findViewById<TextView?>(R.id.tvCourseName)
    val tvMoment = itemView.findViewById<TextView?>(R.id.tvMoment)
}
