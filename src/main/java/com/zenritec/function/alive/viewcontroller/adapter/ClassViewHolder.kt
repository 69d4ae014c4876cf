/*
 * Holds the four views of one class row, looked up once when the holder is created so
 * ClassItemBinder can fill them on every bind without searching the layout again.
 */
package com.zenritec.function.alive.viewcontroller.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class ClassViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivClassCover: ImageView = itemView.findViewById(R.id.iv_class_cover)
    val tvClassName: TextView = itemView.findViewById(R.id.tv_grade_name)
    val tvClassDescription: TextView = itemView.findViewById(R.id.tv_class_description)
    val tvClassStatus: TextView = itemView.findViewById(R.id.tv_class_status)
}
