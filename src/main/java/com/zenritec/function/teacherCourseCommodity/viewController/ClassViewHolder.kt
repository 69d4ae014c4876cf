/*
 * Looks up a list row's cover image, class name and publish status views once when the holder is
 * built, so binding code can reuse them through the read-only public properties.
 */
package com.zenritec.function.teacherCourseCommodity.viewController

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class ClassViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var ivClassCover: ImageView? = null; private set
    var tvClassName: TextView? = null; private set
    private var tvClassStatus: TextView? = null
    init {
        ivClassCover = itemView.findViewById(R.id.iv_cover)
        tvClassName = itemView.findViewById(R.id.tv_class_name)
        tvClassStatus = itemView.findViewById(R.id.tv_publish_status)
    }
}
