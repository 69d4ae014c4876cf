/*
 * Holds the icon row that starts adding a video; the adapter builds it through create and calls
 * bind on every bind pass so a tap runs the given action.
 */
package com.zenritec.function.punch.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class AddVideoNavViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val ivAddVideoNav: ImageView = view.findViewById(R.id.iv_add_video_nav)

    /**
     * Receives the adapter's onAddVideo callback despite the parameter name; a null action makes
     * taps do nothing.
     */
    fun bind(addAudioAction: (() -> Unit)?) {
        ivAddVideoNav.setOnClickListener {
            addAudioAction?.invoke()
        }
    }

    companion object {
        fun create(parent: ViewGroup): AddVideoNavViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_punch_add_video_nav, parent, false)

            return AddVideoNavViewHolder(view)
        }
    }
}
