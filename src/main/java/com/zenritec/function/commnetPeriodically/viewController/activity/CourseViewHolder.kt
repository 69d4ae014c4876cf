/*
 * Holds the cover image and course-name text views of one course row. Both lookups are typed
 * nullable, so a layout missing either id yields null, and the adapter skips that view.
 */
package com.zenritec.function.commnetPeriodically.viewController.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivCover: ImageView? = itemView.findViewById(R.id.iv_cover)
    val tvCourseName: TextView? = itemView.findViewById(R.id.tv_course_name)
}
