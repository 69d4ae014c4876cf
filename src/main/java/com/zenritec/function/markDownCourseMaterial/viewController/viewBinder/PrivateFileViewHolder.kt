/*
 * Holds the views of one file row (icon, name, description, check status and related status), each
 * looked up once by id when the holder is built and left null if the inflated layout lacks that
 * id.
 */
package com.zenritec.function.markDownCourseMaterial.viewController.viewBinder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class PrivateFileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivFileIcon: ImageView? = itemView.findViewById<ImageView>(R.id.ivFileIcon)
    val tvFileName: TextView? = itemView.findViewById<TextView>(R.id.tvFileName)
    /**
     * The description is made visible when the holder is created, whatever its initial state in
     * the layout.
     */
    val tvFileDescription: TextView? = itemView.findViewById<TextView>(R.id.tvFileDescription)?.apply {
        visibility = View.VISIBLE
    }
    val ivCheckStatus: ImageView? = itemView.findViewById<ImageView>(R.id.ivCheckStatus)
    val ivStatusRelated: ImageView? = itemView.findViewById<ImageView>(R.id.ivStatusRelated)
}
