/*
 * Holds the cover image, name, property and creation-time views of one RecyclerView row, looked up
 * once when the holder is built so that binding code can reuse them.
 */
package com.zenritec.function.alive.viewcontroller.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class LiveHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivCourseCover: ImageView = itemView.findViewById(R.id.iv_course_cover)
    val tvCourseName: TextView = itemView.findViewById(R.id.tv_course_name)
    val tvCourseProperty: TextView = itemView.findViewById(R.id.tv_course_property)
    val tvCreateTime: TextView = itemView.findViewById(R.id.tv_create_time)
}
