/*
 * Holds the views of one learning-record row, looked up once when the holder is created so each
 * bind only sets properties on them. Every id must exist in the inflated row layout: a missing one
 * makes findViewById return null, and assigning that to these non-null properties throws while the
 * holder is built.
 */
package com.zenritec.function.courseLearningLogRating.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class PlayableLearningRecordViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
    val ivStudentAvatar: ImageView = itemView.findViewById(R.id.ivStudentAvatar)
    val tvStudentName: TextView = itemView.findViewById(R.id.tvName)
    val ivCheckStatus: ImageView = itemView.findViewById(R.id.ivCheckStatus)
    val tvScoreViaAI: TextView = itemView.findViewById(R.id.tvScoreViaAI)
    val tvLearningProgress: TextView = itemView.findViewById(R.id.tvLearningProgress)
    val ivArrow: ImageView = itemView.findViewById(R.id.ivArrow)
    val vCommentAudioBubble:View = itemView.findViewById(R.id.vCommentAudioBubble)
    val ivAudioPlayStatus:ImageView = itemView.findViewById(R.id.ivAudioPlayStatus)
    val ivRating: ImageView = itemView.findViewById(R.id.ivRating)
    val vMask: View = itemView.findViewById(R.id.vMask)
    val vRatingNav: View = itemView.findViewById(R.id.vRatingNav)
}
