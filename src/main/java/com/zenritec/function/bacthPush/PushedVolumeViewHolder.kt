package com.zenritec.function.bacthPush

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

/**
 * Looks up the check-state image and the name text once for each row view.
 */
class PushedVolumeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val ivCheckedStatus = view.findViewById<ImageView>(R.id.iv_checked_status)
    val tvVolumeName = view.findViewById<TextView>(R.id.tv_voice_name)
}
