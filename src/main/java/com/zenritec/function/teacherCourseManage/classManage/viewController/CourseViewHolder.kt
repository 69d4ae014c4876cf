/*
 * Caches the views of one course row so an adapter can bind and wire them per position: name,
 * cover, a day field with plus and minus controls, time, push and summary.
 */
package com.zenritec.function.teacherCourseManage.classManage.viewController

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class CourseViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val tvCourseName = itemView.findViewById<TextView>(R.id.tv_cource_name)
    val ivCourseCover = itemView.findViewById<ImageView>(R.id.iv_course_cover)
    private val ivIndicator = itemView.findViewById<ImageView>(R.id.iv_indicator)

    /**
     * Touch cannot focus the day field, so a tap does not raise the keyboard and its text is set
     * from code.
     */
    val etDay = itemView.findViewById<EditText>(R.id.et_day)?.apply { isFocusableInTouchMode = false }
    val tvAdd = itemView.findViewById<TextView>(R.id.tv_add)
    val tvMinus = itemView.findViewById<TextView>(R.id.tv_minus)
    val tvTime = itemView.findViewById<TextView>(R.id.tv_time)
    val tvPush = itemView.findViewById<TextView>(R.id.tv_push)

    private val tvClassOpenDate = itemView.findViewById<TextView>(R.id.tv_class_open_date)
    val tvCourseSummary = itemView.findViewById<TextView>(R.id.tv_course_summary)
}
