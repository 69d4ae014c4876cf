/*
 * Caches the views of a silent-comment row: the image and video tiles with their thumbnails, and
 * the hint shown when the comment has no media.
 */
package com.zenritec.function.courseLog.viewController.adapter.feedback

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class SilentTeacherCommentViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
    val ivImage: ImageView = itemView.findViewById(R.id.ivImage)

    val imageOption: View = itemView.findViewById(R.id.imageOption)
    val ivVideoCover: ImageView = itemView.findViewById(R.id.ivVideoCover)
    val videoOption: View = itemView.findViewById(R.id.videoOption)

    /**
     * Making the hint clickable and focusable lets it consume touches itself, so taps on it do not
     * reach views behind it.
     */
    val tvEmptyCommentHint: TextView = itemView.findViewById<TextView>(R.id.tv_empty_comment_hint).apply {
        this.isClickable = true
        this.isFocusable = true
    }
}
