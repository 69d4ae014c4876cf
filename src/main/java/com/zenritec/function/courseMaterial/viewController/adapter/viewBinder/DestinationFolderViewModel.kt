/*
 * Holder for destination folder rows that keeps only the icon and name views. The check button is
 * hidden at creation, and the description view is left as the layout defines it.
 */
package com.zenritec.function.courseMaterial.viewController.adapter.viewBinder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class DestinationFolderViewModel(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivFileIcon = itemView.findViewById<ImageView?>(R.id.iv_file_icon)
    val tvFileName = itemView.findViewById<TextView?>(R.id.tv_file_name)

    init {
        // Destination folders are not selectable, so the check button is hidden
        itemView.findViewById<ImageView?>(R.id.iv_check_status)?.visibility = View.GONE
    }
}
