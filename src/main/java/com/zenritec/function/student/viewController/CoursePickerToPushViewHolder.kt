/*
 * Holds the row views that CoursePickerToPushItemBinder fills, looking each one up once per
 * holder.
 */
package com.zenritec.function.student.viewController

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class CoursePickerToPushViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
    /**
     * Nullable because findViewById returns null when the inflated layout has no such id, and the
     * binder skips those views.
     */
    val tvCourseName: TextView? = itemView.findViewById(R.id.tvCourseName)
    val ivCourseCover: ImageView? = itemView.findViewById(R.id.ivCourseCover)
    val tvScheduleDay: TextView? = itemView.findViewById(R.id.tvScheduleDay)
    val tvDay: TextView? = itemView.findViewById(R.id.tvDay)
    val tvPeriod : TextView? = itemView.findViewById(R.id.tvPeriod)
}
