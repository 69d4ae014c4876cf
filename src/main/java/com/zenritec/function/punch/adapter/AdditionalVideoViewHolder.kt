/*
 * Renders one video cell in a RecyclerView list. create inflates item_punch_video, and bind fills
 * the thumbnail and wires the delete and preview taps to the caller's callbacks. A video counts as
 * present only when its localPath is non-null. Otherwise the cell shows a black placeholder and
 * hides the delete and play icons.
 */
package com.zenritec.function.punch.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zenritec.chatui.R
import com.zenritec.function.punch.vo.AdditionalFile
import com.zenritec.function.punch.vo.AdditionalVideo

class AdditionalVideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val ivAddVideoNav = view.findViewById<ImageView>(R.id.ivAddVideoNav)
    private val ivDeleteVideo = view.findViewById<ImageView>(R.id.ivDeleteVideo)
    private val ivPlayIcon = view.findViewById<ImageView>(R.id.ivPlayIcon)

    fun bind(
        video: AdditionalVideo?,
        onVideoPreview: ((path: String) -> Unit)?,
        onDelete: ((AdditionalFile?) -> Unit)?
    ) {
        // A null video, a null localPath, or a missing thumbnail Uri all give a black drawable, so
        // every branch sets some image on the cell.
        if (video?.localPath != null) {
            if (video.thumbnail != null) {
                Glide.with(itemView.context).load(video.thumbnail).into(ivAddVideoNav)
            } else {
                ivAddVideoNav.setImageDrawable(ColorDrawable(Color.BLACK))
            }
        } else {
            ivAddVideoNav.setImageDrawable(ColorDrawable(Color.BLACK))
        }

        // The delete and play icons use the same localPath test as the image, so they show only
        // over a real video.
        ivDeleteVideo.visibility = if (video?.localPath != null) View.VISIBLE else View.GONE
        ivPlayIcon.visibility = if (video?.localPath != null) View.VISIBLE else View.GONE

        // The listeners are replaced on each bind, so taps always report the most recently bound
        // video, which may be null.
        ivDeleteVideo.setOnClickListener {
            onDelete?.invoke(video)
        }

        ivAddVideoNav.setOnClickListener {
            // With no video or no localPath, preview still fires and passes an empty string.
            onVideoPreview?.invoke(video?.localPath?:"")
        }
    }

    companion object {
        /**
         * Inflating with attachToRoot false lets RecyclerView attach the view while the parent
         * still supplies layout params.
         */
        fun create(parent: ViewGroup): AdditionalVideoViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_punch_video, parent, false)
            return AdditionalVideoViewHolder(view)
        }
    }
}
