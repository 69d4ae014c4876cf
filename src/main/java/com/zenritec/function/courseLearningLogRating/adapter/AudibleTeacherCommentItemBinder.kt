/*
 * Binds an AudibleTeacherComment into a list row with image, video and audio slots. Each image and
 * video slot shows either a preview, when its URL starts with "http", or an add button. Taps on
 * add buttons and long presses on previews go to onEditCommentOptionListener edit callbacks, taps
 * on previews go to its preview callbacks, and a tap on the audio slot goes to
 * onAudioAuditionListener. Both listeners are read when an event fires, so they can be set after
 * binding, and a null listener makes that event do nothing. The audio icon animates while
 * item.isPlaying is true.
 */
package com.zenritec.function.courseLearningLogRating.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.zenritec.chatui.R
import com.zenritec.function.courseLearningLogRating.vo.AudibleTeacherComment
import me.drakeet.multitype.ItemViewBinder

class AudibleTeacherCommentItemBinder :
    ItemViewBinder<AudibleTeacherComment, AudibleTeacherCommentViewHolder>() {

    /**
     * Receives the edit and preview events; while null, those events are dropped.
     */
    var onEditCommentOptionListener: OnEditCommentOptionListener? = null

    var onAudioAuditionListener: OnAudioAuditionListener? = null

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): AudibleTeacherCommentViewHolder {
        return AudibleTeacherCommentViewHolder(
            inflater.inflate(
                R.layout.item_editable_audible_comment_options,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(
        holder: AudibleTeacherCommentViewHolder,
        item: AudibleTeacherComment
    ) {
        // Returning true for every view consumes the long press, so the click listener does not
        // also fire on the same touch.
        val onLongClickListener: View.OnLongClickListener? =
            View.OnLongClickListener {
                when (it.id) {
                    R.id.imageOption -> onEditCommentOptionListener?.onEditImage(item)
                    R.id.videoOption -> onEditCommentOptionListener?.onEditVideo(item)
                    R.id.audioOption -> onEditCommentOptionListener?.onEditAudio(item)
                }
                true
            }
        // A new listener is built on each bind and captures the current item, so a recycled holder
        // never reports an earlier row's item.
        val onClickListener = View.OnClickListener {
            when (it?.id) {
                R.id.ivAddImageNav -> onEditCommentOptionListener?.onEditImage(item)
                R.id.ivAddVideoNav -> onEditCommentOptionListener?.onEditVideo(
                    item
                )
                R.id.imageOption -> onEditCommentOptionListener?.onPicturePreview(item)
                R.id.videoOption -> onEditCommentOptionListener?.onVideoPreview(item)
                R.id.audioOption -> onAudioAuditionListener?.onAudioAudition(item)
            }
        }
        // A null URL or one not starting with "http", such as a local path, counts as no image:
        // the preview is hidden with INVISIBLE and the add button is shown.
        if (item.imageUrl?.startsWith("http") == true) {
            Glide.with(holder.itemView.context).load(item.imageUrl).into(holder.ivImage)
            holder.imageOption.visibility = View.VISIBLE
            holder.ivAddImageNav.visibility = View.INVISIBLE
        } else {
            holder.imageOption.visibility = View.INVISIBLE
            holder.ivAddImageNav.visibility = View.VISIBLE
        }
        if (item.videoUrl?.startsWith("http") == true) {
            // Video frame thumbnail used as the cover
            Glide.with(holder.itemView.context)
                .load(item.videoUrl + "?vframe/jpg/offset/1/w/100/h/100")
                .into(holder.ivVideoCover)
            holder.videoOption.visibility = View.VISIBLE
            holder.ivAddVideoNav.visibility = View.INVISIBLE
        } else {
            holder.videoOption.visibility = View.INVISIBLE
            holder.ivAddVideoNav.visibility = View.VISIBLE
        }

        // Listeners are set again on every bind because holders are reused across rows.
        holder.imageOption.setOnLongClickListener(onLongClickListener)
        holder.videoOption.setOnLongClickListener(onLongClickListener)
        holder.audioOption.setOnLongClickListener(onLongClickListener)

        holder.ivAddVideoNav.setOnClickListener(onClickListener)
        holder.ivAddImageNav.setOnClickListener(onClickListener)
        holder.imageOption.setOnClickListener(onClickListener)
        holder.videoOption.setOnClickListener(onClickListener)
        holder.audioOption.setOnClickListener(onClickListener)

        // A new Glide load into the same ImageView replaces the previous one, so rebinding after
        // isPlaying changes swaps between the animated GIF and the static icon.
        if (item.isPlaying) {
            Glide.with(holder.itemView.context).asGif().load(R.drawable.ic_wave_anim)
                .into(holder.ivAudioPlayStatus)
        } else {
            Glide.with(holder.itemView.context).load(R.drawable.ic_wave)
                .into(holder.ivAudioPlayStatus)
        }


    }
}
