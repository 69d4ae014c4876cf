/*
 * Holds the cover ImageView of a video feedback row, found once by id when the holder is created.
 */
package com.zenritec.function.courseLearningLogRating.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class VideoFeedBackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivCover = itemView.findViewById<ImageView>(R.id.iv_cover)
}
