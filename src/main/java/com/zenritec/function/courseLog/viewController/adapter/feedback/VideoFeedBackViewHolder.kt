/*
 * Caches the cover image view of a video feedback row, found once when the holder is built.
 */
package com.zenritec.function.courseLog.viewController.adapter.feedback

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class VideoFeedBackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivCover:ImageView = itemView.findViewById(R.id.iv_cover)
}
