/*
 * Looks up the item_class_commodity row views once per holder so binding avoids repeated searches.
 * Each field is nullable because findViewById returns null when the layout lacks that id, and the
 * adapter reaches them only through safe calls.
 */
package com.zenritec.function.teacherCourseCommodity.viewController

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class ClassCommodityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivClassCover: ImageView? = itemView.findViewById(R.id.ivClassCover)
    val tvClassName: TextView? = itemView.findViewById(R.id.tvClassName)
    val tvClassPrice: TextView? = itemView.findViewById(R.id.tvClassPrice)
    val tvDate: TextView? = itemView.findViewById(R.id.tvDate)
    val tvShade: TextView? = itemView.findViewById(R.id.tvShade)
}
