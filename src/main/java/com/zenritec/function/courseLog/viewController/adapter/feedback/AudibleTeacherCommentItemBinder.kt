/*
 * Binds an AudibleTeacherComment into a row with image, video and audio options. The image and
 * video options appear only when their URL starts with "http"; Glide then loads the picture or a
 * video frame. The audio option is wired on every bind. A single listener per bind routes each tap
 * by view id to the matching preview or audition callback. The wave icon reflects isPlaying only
 * at bind time, so the row must be rebound to change it.
 */
package com.zenritec.function.courseLog.viewController.adapter.feedback

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.zenritec.chatui.R
import com.zenritec.function.courseLog.vo.feedback.AudibleTeacherComment
import me.drakeet.multitype.ItemViewBinder

class AudibleTeacherCommentItemBinder :
    ItemViewBinder<AudibleTeacherComment, AudibleTeacherCommentViewHolder>() {
    /**
     * Either listener may be null or set in any order. When one is missing, taps meant for it do
     * nothing.
     */
    private var onEditCommentOptionListener: OnEditCommentOptionListener? = null
    fun setOnEditCommentOptionListener(onEditCommentOptionListener: OnEditCommentOptionListener?) {
        this.onEditCommentOptionListener = onEditCommentOptionListener
    }

    private var onAudioAuditionListener: OnAudioAuditionListener? = null
    fun setOnAudioAuditionListener(onAudioAuditionListener: OnAudioAuditionListener?) {
        this.onAudioAuditionListener = onAudioAuditionListener
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): AudibleTeacherCommentViewHolder {
        return AudibleTeacherCommentViewHolder(
            inflater.inflate(
                R.layout.item_audible_comment_options, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: AudibleTeacherCommentViewHolder, item: AudibleTeacherComment) {
        // The clicked id is checked against the three option ids. Audio goes to audition, image to
        // picture preview and video to video preview. Any other id is ignored.
        val optionOnClickListener = View.OnClickListener { v ->
            val id = v?.id
            if (id == null || id != R.id.audioOption) {
                if (id == null || id != R.id.imageOption) {
                    if (id == null || id != R.id.videoOption) {
                        return@OnClickListener
                    }
                    onEditCommentOptionListener?.onVideoPreview(item)
                } else {
                    onEditCommentOptionListener?.onPicturePreview(item)
                }
            } else {
                onAudioAuditionListener?.onAudioAudition(item)
            }
        }
        // A null URL, or one without the "http" prefix (such as a relative path), hides the option
        // instead of loading it.
        if (item.imageUrl != null && item.imageUrl!!.startsWith("http")) {
            Glide.with(holder.itemView.context).load(item.imageUrl).into(holder.ivImage)
            holder.imageOption.visibility = View.VISIBLE
        } else {
            holder.imageOption.visibility = View.GONE
        }
        if (item.videoUrl != null && item.videoUrl!!.startsWith("http")) {
            // Load a 100x100 frame of the video as its cover
            Glide.with(holder.itemView.context).load(item.videoUrl + "?vframe/jpg/offset/1/w/100/h/100")
                .into(holder.ivVideoCover)
            holder.videoOption.visibility = View.VISIBLE
        } else {
            holder.videoOption.visibility = View.GONE
        }
        holder.imageOption.setOnClickListener(optionOnClickListener)
        holder.videoOption.setOnClickListener(optionOnClickListener)
        holder.audioOption.setOnClickListener(optionOnClickListener)
        // Shows the animated GIF wave while playing and the still wave otherwise. Both go through
        // Glide into the same view, so the new load replaces an earlier request on a recycled row.
        if (item.isPlaying) {
            Glide.with(holder.itemView.context).asGif().load(R.drawable.ic_wave_anim).into(holder.ivAudioPlayStatus)
        } else {
            Glide.with(holder.itemView.context).load(R.drawable.ic_wave).into(holder.ivAudioPlayStatus)
        }
    }
}
