/*
 * Holds the tag text view of a customized tag row, found once when the holder is created.
 */
package com.zenritec.preparelesson.classprofile.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class CustomizedClassTagItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvTag: TextView = itemView.findViewById(R.id.tv_id)
}
