/*
 * Caches the answer text view of a text feedback row, found once when the holder is built.
 */
package com.zenritec.function.courseLog.viewController.adapter.feedback

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class TextFeedBackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvAnswer:TextView = itemView.findViewById(R.id.tv_answer)
}
