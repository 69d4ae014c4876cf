/*
 * Caches the views of a teacher-comment row: each option container plus its image view (picture,
 * video frame, play-status wave). The containers are plain Views because the binder only changes
 * their visibility and click listeners.
 */
package com.zenritec.function.courseLog.viewController.adapter.feedback

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class AudibleTeacherCommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivImage =  itemView.findViewById<ImageView>(R.id.ivImage)

    val imageOption = itemView.findViewById<View>(R.id.imageOption)
    val ivVideoCover = itemView.findViewById<ImageView>(R.id.ivVideoCover)
    val videoOption = itemView.findViewById<View>(R.id.videoOption)
    val ivAudioPlayStatus = itemView.findViewById<ImageView>(R.id.ivAudioPlayStatus)
    val audioOption = itemView.findViewById<View>(R.id.audioOption)
}
