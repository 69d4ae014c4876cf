/*
 * Holds the answer TextView of the text feedback layout, looked up once and reused on every bind.
 */
package com.zenritec.function.courseLearningLogRating.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class TextFeedBackViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    val tvAnswer = itemView.findViewById<TextView>(R.id.tvAnswer)
}
