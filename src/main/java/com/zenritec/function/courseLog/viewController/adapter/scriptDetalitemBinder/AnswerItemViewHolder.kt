/*
 * Looks up an answer row's title and preview views; both are nullable, so a layout without an id
 * leaves that field null.
 */
package com.zenritec.function.courseLog.viewController.adapter.scriptDetalitemBinder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class AnswerItemViewHolder(itemView:View) : RecyclerView.ViewHolder(itemView) {
    val tvTitle:TextView? = itemView.findViewById<TextView>(R.id.tv_title)
    val tvTextPreview:TextView? = itemView.findViewById<TextView>(R.id.tv_text_preview)
}
