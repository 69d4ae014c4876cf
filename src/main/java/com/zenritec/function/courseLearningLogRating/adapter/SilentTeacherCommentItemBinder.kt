/*
 * Shows a DefaultTeacherComment as a row of image, video and audio slots, and passes taps on them
 * to an optional OnEditCommentOptionListener. onCreateViewHolder inflates the options layout.
 * onBindViewHolder decides, for each slot, whether to show a filled preview or an add button, then
 * attaches click and long-click handlers that capture the current item. The handlers read the
 * listener field when a tap happens, so a listener set after binding still receives events.
 */
package com.zenritec.function.courseLearningLogRating.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.zenritec.chatui.R
import com.zenritec.function.courseLearningLogRating.vo.DefaultTeacherComment

import me.drakeet.multitype.ItemViewBinder

class SilentTeacherCommentItemBinder : ItemViewBinder<DefaultTeacherComment, SilentTeacherCommentViewHolder>() {
    /**
     * Stays null until the setter is called. While it is null, every tap does nothing, because
     * each callback uses a safe call.
     */
    private var onEditCommentOptionListener: OnEditCommentOptionListener? = null

    fun setOnEditCommentOptionListener(onEditCommentOptionListener: OnEditCommentOptionListener?) {
        this.onEditCommentOptionListener = onEditCommentOptionListener
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): SilentTeacherCommentViewHolder {
        val view = inflater.inflate(
            R.layout.item_editable_silent_comment_options,
            parent,
            false
        )
        return SilentTeacherCommentViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: SilentTeacherCommentViewHolder,
        item: DefaultTeacherComment
    ) {
        // A long press on a filled slot opens that slot's editor. Returning true consumes the
        // event, so the ordinary click preview does not fire as well.
        val onLongClickListener = View.OnLongClickListener {
            when (it.id) {
                R.id.imageOption -> {
                    onEditCommentOptionListener?.onEditImage(item)
                }
                R.id.videoOption -> {
                    onEditCommentOptionListener?.onEditVideo(item)
                }
            }
            true
        }
        // Add buttons open editors, while a plain tap on a filled slot opens a preview. Taps from
        // views with any other id are ignored.
        val onClickListener = View.OnClickListener { v ->
            when (v?.id) {
                R.id.ivAddAudioNav -> onEditCommentOptionListener?.onEditAudio(item)
                R.id.ivAddImageNav -> onEditCommentOptionListener?.onEditImage(item)
                R.id.ivAddVideoNav -> onEditCommentOptionListener?.onEditVideo(item)
                R.id.imageOption -> {
                    onEditCommentOptionListener?.onPicturePreview(item)
                }
                R.id.videoOption -> {
                    onEditCommentOptionListener?.onVideoPreview(item)
                }
            }
        }

        if (item.imageUrl?.startsWith("http") == true) {
            Glide.with(holder.itemView.context).load(item.imageUrl).into(holder.ivImage)
            holder.imageOption.visibility = View.VISIBLE
            holder.ivAddImageNav.visibility = View.INVISIBLE
        } else {
            holder.imageOption.visibility = View.INVISIBLE
            holder.ivAddImageNav.visibility = View.VISIBLE
        }

        // Uses the same "http" test as the image slot, but for the video cover and its add button.
        if (item.videoUrl?.startsWith("http") == true) {
            // Load a frame of the video as its cover thumbnail
            Glide.with(holder.itemView.context).load(item.videoUrl + "?vframe/jpg/offset/1/w/100/h/100")
                .into(holder.ivVideoCover)
            holder.videoOption.visibility = View.VISIBLE
            holder.ivAddVideoNav.visibility = View.INVISIBLE
        } else {
            holder.videoOption.visibility = View.INVISIBLE
            holder.ivAddVideoNav.visibility = View.VISIBLE
        }

        // Listeners are set again on every bind because recycled holders keep their views; this
        // replaces handlers that captured the previous item.
        holder.imageOption.setOnLongClickListener(onLongClickListener)
        holder.videoOption.setOnLongClickListener(onLongClickListener)

        holder.ivAddAudioNav.setOnClickListener(onClickListener)
        holder.ivAddImageNav.setOnClickListener(onClickListener)
        holder.ivAddVideoNav.setOnClickListener(onClickListener)
        holder.imageOption.setOnClickListener(onClickListener)
        holder.videoOption.setOnClickListener(onClickListener)
    }
}
