/*
 * Holds the play-status image of an audio feedback row, looked up once when the holder is built so
 * every bind reuses it.
 */
package com.zenritec.function.courseLearningLogRating.adapter

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class AudioFeedBackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivStudentAudioPlayStatus: ImageView = itemView.findViewById(R.id.iv_student_audio_play_status)
}
