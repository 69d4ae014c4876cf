/*
 * Caches the views of one selectable course row, whose checkbox only displays the selection.
 */
package com.zenritec.function.teacherCourseSchedule.alive

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class CoursePikerOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvCourseName = itemView.findViewById<TextView>(R.id.tvCourseName)
    val ivCourseCover = itemView.findViewById<ImageView>(R.id.ivCourseCover)
    val isChecked = itemView.findViewById<AppCompatCheckBox>(R.id.isChecked)

    /**
     * Nullable because findViewById returns null when the row layout has no such view.
     */
    val tv_day: TextView? = itemView.findViewById<TextView>(R.id.tv_day)

    init {
        // Taps cannot toggle the box directly, so its state follows the bound data.
        isChecked?.isClickable = false
    }
}
