/*
 * Binds an AudioFeedBack into an item_command_audio_feed_back row. Tapping the container passes
 * the item to the callback supplied at construction. The status icon shows an animated wave while
 * isPlaying is true and a still wave otherwise. The callback cannot change after construction and
 * may be null, in which case taps do nothing.
 */
package com.zenritec.function.courseLog.viewController.adapter.feedback

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.zenritec.chatui.R
import com.zenritec.function.courseLog.vo.feedback.AudioFeedBack
import me.drakeet.multitype.ItemViewBinder

class AudioFeedBackItemBinder(private val onItemClick: ((item: AudioFeedBack) -> Unit)?) :
    ItemViewBinder<AudioFeedBack, AudioFeedBackViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): AudioFeedBackViewHolder {
        return AudioFeedBackViewHolder(
            inflater.inflate(
                R.layout.item_command_audio_feed_back, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: AudioFeedBackViewHolder, item: AudioFeedBack) {

        holder.cvAudioContainer.apply {
            setOnClickListener {
                onItemClick?.invoke(item)
            }
        }
        // Playback state is read only here, so a change to isPlaying appears only after the row is
        // rebound.
        if (item.isPlaying) {
            Glide.with(holder.itemView.context)
                .asGif()
                .load(R.drawable.ic_wave_anim)
                .into(holder.ivStudentAudioPlayStatus)
        } else {
            Glide.with(holder.itemView.context)
                .load(R.drawable.ic_wave)
                .into(holder.ivStudentAudioPlayStatus)
        }
    }
}
