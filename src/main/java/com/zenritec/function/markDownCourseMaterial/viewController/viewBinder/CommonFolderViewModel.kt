/*
 * ViewHolder for folder rows on the shared file layout. The check button is hidden once at
 * creation because the folder binder never sets it, while description visibility is left to each
 * bind.
 */
package com.zenritec.function.markDownCourseMaterial.viewController.viewBinder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class CommonFolderViewModel(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val ivFileIcon: ImageView? = itemView.findViewById(R.id.iv_file_icon)

    val tvFileName: TextView? = itemView.findViewById(R.id.tv_file_name)

    val tvFileDescription: TextView? = itemView.findViewById<TextView>(R.id.tv_file_description)
        .apply { this?.visibility =View.VISIBLE }

    init {
        itemView.findViewById<ImageView>(R.id.iv_check_status)?.visibility = View.GONE
    }
}
