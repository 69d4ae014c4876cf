/*
 * Holds the views of one student-picker row: the avatar, the name, the epal id and the card that
 * serves as the pick button. Each view is looked up once, when the holder is created.
 */
package com.zenritec.function.bindDevice.viewcontroller

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class StudentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val ivStudentAvatar: ImageView = view.findViewById(R.id.iv_student_avatar)
    val tvStudentName: TextView = view.findViewById(R.id.tv_student_name)
    val tvEpalId: TextView = view.findViewById(R.id.tv_epal_id)
    val cvPickNav: CardView = view.findViewById(R.id.cv_pick_nav)
}
