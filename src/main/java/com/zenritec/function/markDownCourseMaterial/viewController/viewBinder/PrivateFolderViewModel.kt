/*
 * Row holder for folders, looked up by the same view ids as the file row; any missing view stays
 * null. The description starts visible, and the check-status icon is private and hidden, so
 * binders cannot reach it.
 */
package com.zenritec.function.markDownCourseMaterial.viewController.viewBinder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class PrivateFolderViewModel(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivFileIcon: ImageView? = itemView.findViewById<ImageView>(R.id.ivFileIcon)
    val tvFileName: TextView? = itemView.findViewById<TextView>(R.id.tvFileName)
    val tvFileDescription: TextView? = itemView.findViewById<TextView>(R.id.tvFileDescription)?.apply {
        visibility = View.VISIBLE
    }
    /**
     * 为不需要检查关联状态的文件复用此 holder 对应的cell
     */
    private val ivCheckStatus: ImageView? = itemView.findViewById<ImageView>(R.id.ivCheckStatus)?.apply {
        // INVISIBLE keeps the icon's space, unlike GONE, so the row's layout does not shift.
        visibility = View.INVISIBLE
    }
}
