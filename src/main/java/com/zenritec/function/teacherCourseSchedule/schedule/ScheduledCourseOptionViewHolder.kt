/*
 * Holds the view references of one option row, each found by id once when the holder is created,
 * so a bind does not repeat the lookups. ScheduledCourseOptionItemBinder fills these fields and
 * resets their listeners on every bind.
 */
package com.zenritec.function.teacherCourseSchedule.schedule

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class ScheduledCourseOptionViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val ivCourseCover = itemView.findViewById<ImageView>(R.id.ivCourseCover)
    val tvCourseName = itemView.findViewById<TextView>(R.id.tvCourseName)
    val tvStartTime = itemView.findViewById<TextView>(R.id.tvStartTime)
    val tvEditStartTimeNav = itemView.findViewById<TextView>(R.id.tvEditStartTimeNav)
    val tvEndTime = itemView.findViewById<TextView>(R.id.tvEndTime)
    val tvEditEndTimeNav = itemView.findViewById<TextView>(R.id.tvEditEndTimeNav)
    val tvLiveLabel = itemView.findViewById<TextView>(R.id.tvLiveLabel)
    val tvHomeworkLabel = itemView.findViewById<TextView>(R.id.tvHomeworkLabel)
    val tvLearningSelfLabel = itemView.findViewById<TextView>(R.id.tvLearningSelfLabel)
    val checkedStatus = itemView.findViewById<AppCompatCheckBox>(R.id.checkedStatus)
    /**
     * The binder toggles this mask on each bind from the option's checked state.
     */
    val vMaskConfigurations = itemView.findViewById<View>(R.id.vMaskConfigurations)

    /**
     * Hiding happens once per holder rather than per bind, and nothing here shows the view again,
     * so it stays hidden for the holder's whole life.
     */
    init {
        // The end time mask is never shown in this item
        itemView.findViewById<View>(R.id.vMaskConfigureEndTime).visibility = View.GONE
    }
}
