/*
 * Binds a silent teacher comment that may carry a picture, a video, or neither. A URL counts as
 * present only when it starts with "http". Present media get a thumbnail and a visible option
 * tile, while an item with neither shows an empty-comment hint instead. Taps on the tiles go to
 * the OnEditCommentOptionListener set through setOnEditCommentOptionListener, which is read at
 * click time, so it may be set after binding.
 */
package com.zenritec.function.courseLog.viewController.adapter.feedback

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.zenritec.chatui.R
import com.zenritec.function.courseLog.vo.feedback.SilenceTeacherComment
import me.drakeet.multitype.ItemViewBinder

class SilentTeacherCommentItemBinder : ItemViewBinder<SilenceTeacherComment, SilentTeacherCommentViewHolder>() {

    /**
     * Null until set; while it is null, taps on the option tiles do nothing.
     */
    private var onEditCommentOptionListener: OnEditCommentOptionListener? = null

    fun setOnEditCommentOptionListener(onEditCommentOptionListener: OnEditCommentOptionListener?) {
        this.onEditCommentOptionListener = onEditCommentOptionListener
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): SilentTeacherCommentViewHolder {
        val view = inflater.inflate(R.layout.item_silence_comment_options, parent, false)
        return SilentTeacherCommentViewHolder(view)
    }

    override fun onBindViewHolder(holder: SilentTeacherCommentViewHolder, item: SilenceTeacherComment) {
        /**
         * 点击事件
         */
        val onClickListener = View.OnClickListener {
            // One listener serves both tiles and picks the callback by the clicked view's id; it
            // captures the item of this bind.
            when (it?.id) {
                R.id.imageOption -> {
                    onEditCommentOptionListener?.onPicturePreview(item)
                }

                R.id.videoOption -> {
                    onEditCommentOptionListener?.onVideoPreview(item)
                }
            }

        }


        /**
         * 填充数据
         */
        if ((item.videoUrl != null && item.videoUrl?.startsWith("http") == true) || (item.imageUrl != null && item.imageUrl?.startsWith("http") == true)) {
            // Reached when at least one URL starts with http. For example, with an imageUrl
            // beginning with https and a null videoUrl, the hint hides, the image tile shows and
            // the video tile hides.
            holder.tvEmptyCommentHint.visibility = View.GONE

            if (item.imageUrl?.startsWith("http") == true) {
                Glide.with(holder.itemView.context)
                    .load(item.imageUrl)
                    .into(holder.ivImage)
                holder.imageOption.visibility = View.VISIBLE
            } else {
                holder.imageOption.visibility = View.GONE
            }

            if (item.videoUrl?.startsWith("http") == true) {
                // The cover request is the video URL with a fixed query suffix appended; whatever
                // image is returned for that address becomes the video tile's cover.
                Glide.with(holder.itemView.context)
                    .load("${item.videoUrl}?vframe/jpg/offset/1/w/100/h/100")
                    .into(holder.ivVideoCover)
                holder.videoOption.visibility = View.VISIBLE
            } else {
                holder.videoOption.visibility = View.GONE
            }
        } else {
            holder.tvEmptyCommentHint.visibility = View.VISIBLE
        }
        // Listeners are attached even when a tile is hidden; a GONE view receives no taps, so no
        // callback fires for absent media.
        holder.imageOption.setOnClickListener(onClickListener)
        holder.videoOption.setOnClickListener(onClickListener)
    }

}
