/*
 * Holds the icon row that starts adding audio in the punch attachment list; the adapter builds it
 * through create, then calls bind on every bind pass to route taps to its callback.
 */
package com.zenritec.function.punch.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class AddAudioNavViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val ivAddAudioNav: ImageView = view.findViewById(R.id.iv_add_audio_nav)

    /**
     * Each call replaces the previous listener, and a null action leaves taps doing nothing.
     */
    fun bind(addAudioAction: (() -> Unit)?) {
        ivAddAudioNav.setOnClickListener {
            addAudioAction?.invoke()
        }
    }

    companion object {
        fun create(parent: ViewGroup): AddAudioNavViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_punch_add_audio_nav, parent, false)

            return AddAudioNavViewHolder(view)
        }
    }
}
