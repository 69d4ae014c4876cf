/*
 * Holds one course cell's cover image and name label, looked up once from the inflated item view;
 * either stays null if the layout lacks its id, and binding then skips it.
 */
package com.zenritec.function.teacherCourseManage.exhibitedCourse

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class CourseBlocViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivCover: ImageView? = itemView.findViewById<ImageView>(R.id.ivBookCover)
    val tvName: TextView? = itemView.findViewById<TextView>(R.id.tvBookName)
}
