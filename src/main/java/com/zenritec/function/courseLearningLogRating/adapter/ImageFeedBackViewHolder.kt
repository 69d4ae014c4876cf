/*
 * Keeps the photo view of an image feedback row, found once when the holder is created and reused
 * by every later bind.
 */
package com.zenritec.function.courseLearningLogRating.adapter

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class ImageFeedBackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
   val ivStudentPhoto = itemView.findViewById<ImageView>(R.id.iv_student_photo)
}
