/*
 * Looks up the image, video and audio views of the comment options layout once per holder, so
 * binding can reuse them. imageOption and videoOption are plain Views because only their
 * visibility and listeners are changed.
 */
package com.zenritec.function.courseLearningLogRating.adapter

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class SilentTeacherCommentViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
    val ivAddImageNav: ImageView = itemView.findViewById(R.id.ivAddImageNav)
    val imageOption: View = itemView.findViewById(R.id.imageOption)

    val ivAddVideoNav: ImageView = itemView.findViewById(R.id.ivAddVideoNav)
    val ivVideoCover: ImageView = itemView.findViewById(R.id.ivVideoCover)
    val videoOption: View = itemView.findViewById(R.id.videoOption)

    val ivAddAudioNav: ImageView = itemView.findViewById(R.id.ivAddAudioNav)
}
