/*
 * Binds each AudioCommandFeedBack item in a multitype list to a row whose only bound view is a
 * play-status image held by AudioFeedBackViewHolder. A tap on that image passes the item to the
 * optional callback, and nothing here changes the item.
 */
package com.zenritec.function.courseLearningLogRating.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.zenritec.chatui.R
import com.zenritec.function.courseLearningLogRating.vo.AudioCommandFeedBack

import me.drakeet.multitype.ItemViewBinder

class AudioFeedBackItemBinder (private val onItemClick: ((AudioCommandFeedBack) -> Unit)?):
    ItemViewBinder<AudioCommandFeedBack, AudioFeedBackViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): AudioFeedBackViewHolder {
        val root = inflater.inflate(R.layout.item_command_audio_feed_back, parent, false)
        return AudioFeedBackViewHolder(root)
    }

    override fun onBindViewHolder(holder: AudioFeedBackViewHolder, item: AudioCommandFeedBack) {
        holder.ivStudentAudioPlayStatus.setOnClickListener {
            onItemClick?.invoke(item)
        }
        // The icon follows isPlaying only when the row is bound, so a changed flag shows only
        // after the list rebinds this row.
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
