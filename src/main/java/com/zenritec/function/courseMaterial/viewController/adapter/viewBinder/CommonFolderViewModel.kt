/*
 * Holder for folder rows that looks up the icon, name and description views and starts the
 * description visible. It hides the check button once at creation, because the binder never
 * touches that button again.
 */
package com.zenritec.function.courseMaterial.viewController.adapter.viewBinder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class CommonFolderViewModel(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivFileIcon = itemView.findViewById<ImageView?>(R.id.iv_file_icon)
    val tvFileName = itemView.findViewById<TextView?>(R.id.tv_file_name)
    val tvFileDescription = itemView.findViewById<TextView?>(R.id.tv_file_description).apply {
        this?.visibility = View.VISIBLE
    }

    init {
        // Folders are not selectable, so the check button is hidden
        itemView.findViewById<ImageView?>(R.id.iv_check_status)?.visibility = View.GONE
    }
}
