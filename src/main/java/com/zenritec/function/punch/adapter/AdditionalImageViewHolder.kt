/*
 * Binds one picked picture as a thumbnail with a delete badge, loading it through Glide from its
 * local path and sending preview and delete taps back to the adapter's callbacks.
 */
package com.zenritec.function.punch.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zenritec.chatui.R
import com.zenritec.function.punch.vo.AdditionalFile
import com.zenritec.function.punch.vo.AdditionalImage

class AdditionalImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val ivPickPictureNav: ImageView = view.findViewById(R.id.iv_pick_picture_nav)
    private val ivDeletePicture : ImageView = view.findViewById(R.id.iv_delete_picture)

    fun bind(picture: AdditionalImage?, onImagePreview: ((String) -> Unit)?, onDelete: ((AdditionalFile?) -> Unit)?) {
        val path = picture?.localPath
        // A missing picture or blank path clears any pending Glide load first, so a recycled view
        // cannot later show an earlier picture over the blank placeholder.
        if (picture == null || path == null || path.isBlank()) {
            Glide.with(itemView.context).clear(ivPickPictureNav)
            ivPickPictureNav.setImageResource(R.drawable.blank)
        } else {
            Glide.with(itemView.context).load(picture.localPath).into(ivPickPictureNav)
        }

        ivPickPictureNav.setOnClickListener {
            // Without a path the preview receives an empty string rather than null.
            onImagePreview?.invoke(picture?.localPath ?: "")
        }

        ivDeletePicture.setOnClickListener {
            // May pass null when no picture was bound; the adapter discards that case.
            onDelete?.invoke(picture)
        }
    }

    companion object {
        fun create(parent: ViewGroup): AdditionalImageViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_punch_picture, parent, false)

            return AdditionalImageViewHolder(view)
        }
    }
}
