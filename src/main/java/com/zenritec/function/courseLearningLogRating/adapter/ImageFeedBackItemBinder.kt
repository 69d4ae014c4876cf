/*
 * Binds each PhotoCommandFeedBack to a row whose image Glide loads from the item's imageUrl. A tap
 * anywhere on the row passes the item to the optional callback.
 */
package com.zenritec.function.courseLearningLogRating.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.zenritec.chatui.R
import com.zenritec.function.courseLearningLogRating.vo.PhotoCommandFeedBack

import me.drakeet.multitype.ItemViewBinder

class ImageFeedBackItemBinder(private val onItemClick: ((PhotoCommandFeedBack) -> Unit)?):
    ItemViewBinder<PhotoCommandFeedBack, ImageFeedBackViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ImageFeedBackViewHolder {
        val root = inflater.inflate(R.layout.item_command_image_feed_back, parent, false)
        return ImageFeedBackViewHolder(root)
    }

    override fun onBindViewHolder(holder: ImageFeedBackViewHolder, item: PhotoCommandFeedBack) {

        holder.itemView.setOnClickListener {
            onItemClick?.invoke(item)
        }

        // Loading into a recycled view replaces that view's earlier Glide request, so a late load
        // from a previous item does not overwrite this photo.
        Glide.with(holder.itemView.context)
            .load(item.imageUrl)
            .into(holder.ivStudentPhoto)
    }
}
