/*
 * Holds the student reply row's subviews, which are found once when the holder is constructed.
 * Each field is null if the layout lacks that id, so every binder access uses a safe call.
 */
package com.zenritec.function.courseLog.viewController.adapter.scriptDetalitemBinder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class StudentReplyViewModel(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val vHeader: View? = itemView.findViewById(R.id.v_header)
    val ivReplyTypeIcon: ImageView? = itemView.findViewById(R.id.iv_reply_type_icon)
    val tvReplyType: TextView? = itemView.findViewById(R.id.tv_reply_type)
    val tvTextPreview: TextView? = itemView.findViewById(R.id.tvTextPreview)
    val ivImgPreview: ImageView? = itemView.findViewById(R.id.iv_img_preview)
}
