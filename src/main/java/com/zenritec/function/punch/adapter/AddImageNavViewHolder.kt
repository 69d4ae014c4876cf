/*
 * Holds the icon row that starts picking a picture; the adapter builds it through create and calls
 * bind on every bind pass so taps reach the supplied callback.
 */
package com.zenritec.function.punch.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class AddImageNavViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val ivPickPictureNav: ImageView = view.findViewById(R.id.iv_pick_picture_nav)

    fun bind(onAddImage: (() -> Unit)?) {
        ivPickPictureNav.setOnClickListener {
            onAddImage?.invoke()
        }
    }

    companion object {
        fun create(parent: ViewGroup): AddImageNavViewHolder {
            // Inflated with attachToRoot false, since RecyclerView attaches item views itself.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_punch_add_picture_nav, parent, false)

            return AddImageNavViewHolder(view)
        }
    }
}
