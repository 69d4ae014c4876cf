/*
 * Holds the voice-feedback question row's sort, label and question text views, which are found
 * once at construction. A field is null if the layout lacks its id.
 */
package com.zenritec.function.courseLog.viewController.adapter.scriptDetalitemBinder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class VoiceFeedbackQuestionItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvSort: TextView? = itemView.findViewById(R.id.tv_sort)
    val tvScriptType: TextView? = itemView.findViewById(R.id.tvScriptType)
    val tvQuestion: TextView? = itemView.findViewById(R.id.tvQuestion)
}
