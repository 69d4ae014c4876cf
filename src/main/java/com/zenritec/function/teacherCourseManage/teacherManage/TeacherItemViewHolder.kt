/*
 * Looks up the avatar, name, description and date views of one teacher row once, so
 * TeacherListAdapter can fill them on every bind.
 */
package com.zenritec.function.teacherCourseManage.teacherManage

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R
import com.velnoro.view.CircleImageView

class TeacherItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each lookup runs once per inflated row, and a missing ID throws here because the fields are
     * non-null.
     */
    val iv_teacherAvatar: CircleImageView = itemView.findViewById<CircleImageView>(R.id.civ_teacherAvatar)
    val tv_teacherName: TextView = itemView.findViewById<TextView>(R.id.tvTeacherName)
    val tvDescription: TextView = itemView.findViewById<TextView>(R.id.tvDescription)
    val tvMoment: TextView = itemView.findViewById<TextView>(R.id.tvMoment)
}
