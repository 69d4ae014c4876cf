/*
 * Caches the student-audio row's play-status icon and its clickable container, found once so each
 * bind reuses them.
 */
package com.zenritec.function.courseLog.viewController.adapter.feedback

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class AudioFeedBackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivStudentAudioPlayStatus = itemView.findViewById<ImageView>(R.id.ivStudentAudioPlayStatus)
    val cvAudioContainer = itemView.findViewById<View>(R.id.cvAudioContainer)
}
