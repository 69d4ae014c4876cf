/*
 * Holds the views of one selectable course row, looking each up once by id so an adapter can bind
 * name, cover, day and selection.
 */
package com.zenritec.function.teacherCourseManage.classManage.viewController

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class CoursePikerOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvCourseName = itemView.findViewById<TextView>(R.id.tv_cource_name)
    val ivCourseCover = itemView.findViewById<ImageView>(R.id.iv_course_cover)
    val tv_day = itemView.findViewById<TextView>(R.id.tv_day)
    /**
     * Made non-clickable so the box only shows the state the adapter sets; it is null when the
     * layout has no cb_selected view.
     */
    val isChecked = itemView.findViewById<AppCompatCheckBox>(R.id.cb_selected)?.apply {
        isClickable = false
    }
}
