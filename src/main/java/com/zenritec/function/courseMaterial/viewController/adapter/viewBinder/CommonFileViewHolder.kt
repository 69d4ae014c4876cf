/*
 * Holds the icon, name, description and check-status views, looked up once per row. Each lookup is
 * nullable, so binders use safe calls on them, and the description is made visible when the holder
 * is created.
 */
package com.zenritec.function.courseMaterial.viewController.adapter.viewBinder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class CommonFileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivFileIcon = itemView.findViewById<ImageView?>(R.id.iv_file_icon)
    val tvFileName = itemView.findViewById<TextView?>(R.id.tv_file_name)
    val tvFileDescription = itemView.findViewById<TextView?>(R.id.tv_file_description).apply {
        this?.visibility = View.VISIBLE
    }

    val ivCheckStatus = itemView.findViewById<ImageView?>(R.id.iv_check_status)
}
