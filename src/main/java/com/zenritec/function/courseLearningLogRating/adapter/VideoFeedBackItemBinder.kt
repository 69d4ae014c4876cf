/*
 * Binds video feedback rows. Each row's cover is loaded from the item's video URL with a fixed
 * query suffix appended. A tap on the whole row passes the item to onItemClick, which may be null
 * so that taps do nothing.
 */
package com.zenritec.function.courseLearningLogRating.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.zenritec.chatui.R
import com.zenritec.function.courseLearningLogRating.vo.VideoCommandFeedBack
import me.drakeet.multitype.ItemViewBinder

class VideoFeedBackItemBinder(
    private val onItemClick: ((item: VideoCommandFeedBack) -> Unit)?,
) : ItemViewBinder<VideoCommandFeedBack, VideoFeedBackViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): VideoFeedBackViewHolder {
        val view = inflater.inflate(R.layout.item_command_video_feed_back, parent, false)
        return VideoFeedBackViewHolder(view)
    }


    override fun onBindViewHolder(
        holder: VideoFeedBackViewHolder,
        item: VideoCommandFeedBack
    ) {
        // This is set on each bind so that a recycled row reports its current item.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(item)
        }
        Glide.with(holder.itemView.context)
            .load("${item.videoUrl}?vframe/jpg/offset/1/w/100/h/100")
            .into(holder.ivCover)
    }
}
