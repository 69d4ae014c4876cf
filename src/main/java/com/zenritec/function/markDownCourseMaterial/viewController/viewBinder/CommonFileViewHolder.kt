/*
 * Holds the file row views, looked up once per holder. Each field is nullable, so a layout without
 * that id leaves it null and the binder skips it through safe calls.
 */
package com.zenritec.function.markDownCourseMaterial.viewController.viewBinder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class CommonFileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivFileIcon: ImageView? = itemView.findViewById(R.id.iv_file_icon)

    val tvFileName: TextView? = itemView.findViewById(R.id.tv_file_name)

    /**
     * Forced visible at creation because file binds always write a type label into it.
     */
    val tvFileDescription: TextView? = itemView.findViewById<TextView>(R.id.tv_file_description).apply {
        this?.visibility = View.VISIBLE
    }

    val ivCheckStatus: ImageView? = itemView.findViewById(R.id.iv_check_status)

    val ivStatusRelated: ImageView? = itemView.findViewById(R.id.iv_status_related)
}
