/*
 * Holds the folder row's views from the shared file layout. The check icon is looked up only to
 * make it INVISIBLE, which keeps its space in the layout. The folder binder shows or hides the
 * description for each item.
 */
package com.zenritec.function.courseMaterial.viewController.adapter.viewBinder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class PrivateFolderViewModel(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivFileIcon: ImageView? = itemView.findViewById<ImageView>(R.id.iv_file_type_icon)
    val tvFileName: TextView? = itemView.findViewById<TextView>(R.id.tv_file_name)
    private val ivCheckStatus: ImageView? = itemView.findViewById<ImageView>(R.id.iv_check_status)?.apply {
        visibility = View.INVISIBLE
    }
    val tvFileDescription: TextView? = itemView.findViewById<TextView>(R.id.tv_file_description)?.apply {
        visibility = View.VISIBLE
    }
}
