/*
 * Looks up the keyword TextView of a search-record row once per view, so binds reuse it.
 */
package com.velnoro.search

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class SearchVolumeRecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val tvKeyword: TextView

    init {
        tvKeyword = itemView.findViewById(R.id.tvKeyword)
    }

}
