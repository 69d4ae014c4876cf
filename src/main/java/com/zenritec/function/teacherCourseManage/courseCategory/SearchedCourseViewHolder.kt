/*
 * Looks up a row's cover and three text views once per holder. Each is nullable because
 * findViewById returns null when the layout lacks that id.
 */
package com.zenritec.function.teacherCourseManage.courseCategory

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class SearchedCourseViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    val ivCourseCover: ImageView? = itemView.findViewById<ImageView>(R.id.iv_course_cover)
    val tvCourseName: TextView? = itemView.findViewById<TextView>(R.id.tv_course_name)
    val tvDescription: TextView? = itemView.findViewById<TextView>(R.id.tv_description)
    val tvTeacherName: TextView? = itemView.findViewById<TextView>(R.id.tv_teacher_name)

}
