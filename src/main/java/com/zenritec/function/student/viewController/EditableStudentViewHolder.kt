/*
 * Holds the name, checkbox and status views of one student row. They are looked up by id once,
 * when the holder is created, so binding does no further view searches.
 */
package com.zenritec.function.student.viewController

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class EditableStudentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvStudentName: TextView = itemView.findViewById(R.id.tv_studentName)
    val isChecked: AppCompatCheckBox = itemView.findViewById(R.id.cb_isChecked)
    val tvStatus: TextView = itemView.findViewById(R.id.tv_status)

}
