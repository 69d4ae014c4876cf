/*
 * Caches the views of an item_class_preview card, found once when the holder is created.
 * ClassItemBinder fills the texts, attaches the click listener to tvEditTime and loads the cover
 * into ivClassCover.
 */
package com.zenritec.function.courseSchedule

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class ClassViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvClassName: TextView = itemView.findViewById(R.id.tvClassName)
    val tvAttribute: TextView = itemView.findViewById(R.id.tvAttribute)
    val tvDate: TextView = itemView.findViewById(R.id.tvDate)
    val tvEditTime: TextView = itemView.findViewById(R.id.tvEditTime)
    val ivClassCover: ImageView = itemView.findViewById(R.id.ivClassCover)

}
