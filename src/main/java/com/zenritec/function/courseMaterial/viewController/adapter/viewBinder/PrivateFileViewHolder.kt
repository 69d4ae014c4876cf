/*
 * Holds lookups of the four row views in item_course_material_file. Each is nullable because
 * findViewById returns null when the id is absent. The description starts visible, and
 * PrivateFileViewBinder never hides it.
 */
package com.zenritec.function.courseMaterial.viewController.adapter.viewBinder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class PrivateFileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivFileIcon: ImageView? = itemView.findViewById<ImageView>(R.id.iv_file_type_icon)
    val tvFileDescription: TextView? = itemView.findViewById<TextView>(R.id.tv_file_description)?.apply {
        visibility = View.VISIBLE
    }
    val tvFileName: TextView? = itemView.findViewById<TextView>(R.id.tv_file_name)
    val ivCheckStatus: ImageView? = itemView.findViewById<ImageView>(R.id.iv_check_status)
}
