/*
 * Holds the name and status text views of one student row in a RecyclerView, and hides the row's
 * checkbox when the holder is built.
 */
package com.zenritec.function.student.viewController

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class StudentViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val tvStudentName = itemView.findViewById<TextView>(R.id.tvStudentName)
    val tvStatus =
        itemView.findViewById<TextView>(R.id.tvStatus)

    init {
        // Hidden once at creation, so rows built from this holder never show the checkbox.
        itemView.findViewById<AppCompatCheckBox>(R.id.isChecked).visibility = View.GONE
    }
}
