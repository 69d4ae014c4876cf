/*
 * Holds the views of one comment row, each looked up once by id when the holder is built, so the
 * binder reuses them on every bind. The three option fields are plain View containers and the rest
 * are ImageViews.
 */
package com.zenritec.function.courseLearningLogRating.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class AudibleTeacherCommentViewHolder(itemView:View): RecyclerView.ViewHolder(itemView){
     val ivImage=itemView.findViewById<ImageView>(R.id.ivImage)
     val ivAddImageNav =itemView.findViewById<ImageView>(R.id.ivAddImageNav)
     val imageOption =itemView.findViewById<View>(R.id.imageOption)
     val ivAddVideoNav =itemView.findViewById<ImageView>(R.id.ivAddVideoNav)
     val ivVideoCover =itemView.findViewById<ImageView>(R.id.ivVideoCover)
     val videoOption =itemView.findViewById<View>(R.id.videoOption)
     val ivAudioPlayStatus =itemView.findViewById<ImageView>(R.id.ivAudioPlayStatus)
     val audioOption =itemView.findViewById<View>(R.id.audioOption)
}
