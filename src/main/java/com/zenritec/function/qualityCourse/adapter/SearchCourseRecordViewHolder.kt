/*
 * Holds the keyword TextView of one search-record row, found once when the holder is created.
 */
package com.zenritec.function.qualityCourse.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class SearchCourseRecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvKeyword = itemView.findViewById<TextView>(R.id.tvKeyword)
}
