/*
 * Binds video feedback items to rows. It inflates the row layout, sends row clicks to an optional
 * callback, and loads a cover image from the video URL with a fixed query suffix appended.
 */
package com.zenritec.function.courseLog.viewController.adapter.feedback

import android.view.LayoutInflater
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.zenritec.chatui.R
import com.zenritec.function.courseLog.vo.feedback.VideoFeedBack

import me.drakeet.multitype.ItemViewBinder

class VideoFeedBackItemBinder(private val onItemClick:((VideoFeedBack)->Unit)?) : ItemViewBinder<VideoFeedBack,VideoFeedBackViewHolder>(){
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): VideoFeedBackViewHolder {
        val view = inflater.inflate(R.layout.item_command_video_feed_back, parent, false)
        return VideoFeedBackViewHolder(view)
    }

    override fun onBindViewHolder(holder: VideoFeedBackViewHolder, item: VideoFeedBack) {
        // Reset on each bind so a recycled row reports its current item; with a null callback,
        // clicks do nothing.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(item)
        }
        Glide.with(holder.itemView.context)
            .load(item.videoUrl+"?vframe/jpg/offset/1/w/100/h/100")
            .into(holder.ivCover)
    }

}
