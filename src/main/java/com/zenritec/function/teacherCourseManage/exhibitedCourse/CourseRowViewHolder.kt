/*
 * Holds a category row's title, "more" view and nested list. The nested list gets a horizontal
 * layout and its own CourseBlockAdapter once, when the holder is created. CourseRowAdapter then
 * looks that adapter up and refills it on each bind instead of creating a new one.
 */
package com.zenritec.function.teacherCourseManage.exhibitedCourse

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class CourseRowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val rvContent: RecyclerView? = itemView.findViewById<RecyclerView>(R.id.rvContent)
    val tvTitle: TextView? = itemView.findViewById<TextView>(R.id.tvTitle)
    val tvMore: TextView? = itemView.findViewById<TextView>(R.id.tvMore)
    init {
        rvContent?.layoutManager = LinearLayoutManager(itemView.context,LinearLayoutManager.HORIZONTAL,false)
        rvContent?.adapter = CourseBlockAdapter()
    }

}
