/*
 * Holds the views of one learning-record row, each looked up once by id when the holder is
 * created, so the binder can fill them on every bind without searching again. Each lookup assumes
 * the inflated layout has that id; a missing one makes the non-null property throw during
 * construction.
 */
package com.zenritec.function.courseLearningLogRating.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class UnplayableLearningRecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivStudentAvatar: ImageView = itemView.findViewById(R.id.iv_student_avatar)
    val tvStudentName: TextView = itemView.findViewById(R.id.tv_student_name)
    val ivCheckStatus: ImageView = itemView.findViewById(R.id.iv_check_status)
    val tvScoreViaAI: TextView = itemView.findViewById(R.id.tv_score_via_ai)
    val tvLearningProgress: TextView = itemView.findViewById(R.id.tv_learning_progress)
    val ivArrow: ImageView = itemView.findViewById(R.id.iv_arrow)
    val ivRating: ImageView = itemView.findViewById(R.id.iv_rating)
    val vMask: View = itemView.findViewById(R.id.v_mask)
    val vRatingNav: View = itemView.findViewById(R.id.v_rating_nav)
}
