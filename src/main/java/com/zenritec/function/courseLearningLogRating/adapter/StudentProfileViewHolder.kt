/*
 * Holds the avatar, name and date views of the student profile layout. They are looked up once,
 * when the holder is created, so binding only sets their content.
 */
package com.zenritec.function.courseLearningLogRating.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class StudentProfileViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val ivStudentAvatar = itemView.findViewById<ImageView>(R.id.ivStudentAvatar)
    val tvStudentName = itemView.findViewById<TextView>(R.id.tvStudentName)
    val tvGenerateDate = itemView.findViewById<TextView>(R.id.tvGenerateDate)
}
