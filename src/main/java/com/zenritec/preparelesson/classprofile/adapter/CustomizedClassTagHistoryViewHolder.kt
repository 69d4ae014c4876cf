/*
 * Holds the tag text and delete icon of one history row, found once when the holder is created so
 * each bind skips the lookup.
 */
package com.zenritec.preparelesson.classprofile.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class CustomizedClassTagHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvTag: TextView = itemView.findViewById(R.id.tv_id)
    val ivDelete: ImageView = itemView.findViewById(R.id.iv_id)
}
