/*
 * Caches the five views of a student reply outline row for StudentReplyOutlineItemBinder. Each is
 * nullable, so the binder uses safe calls and skips any view the layout lacks.
 */
package com.zenritec.function.courseLog.viewController.adapter.sriptOutLineitemBinder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class StudentReplyOutlineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
	val vHeader: View? = itemView.findViewById(R.id.v_header)
	val ivReplyTypeIcon: ImageView? = itemView.findViewById(R.id.iv_reply_type_icon)
	val tvReplyType: TextView? = itemView.findViewById(R.id.tv_reply_type)
	val tvTextPreview: TextView? = itemView.findViewById(R.id.tv_text_preview)
	val ivImgPreview: ImageView? = itemView.findViewById(R.id.iv_img_preview)
}
