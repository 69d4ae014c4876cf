/*
 * Renders the add-image entry of a MultiTypeAdapter list as an item_camera view and forwards each
 * tap to an optional no-argument callback; the bound AddImageItem itself is never read.
 */
package com.zenritec.function.main.homework.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.function.main.homework.AddImageItem
import me.drakeet.multitype.ItemViewBinder

class AddImageItemNavBinder : ItemViewBinder<AddImageItem, AddImageNavViewHolder>() {

    private var onItemClickListener:(()->Unit)? =null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): AddImageNavViewHolder {
        val view = inflater.inflate(R.layout.item_camera, parent, false)
        return AddImageNavViewHolder(view)
    }

    override fun onBindViewHolder(holder: AddImageNavViewHolder, item: AddImageItem) {
        // The listener is read when the tap happens, so a callback set after binding still
        // applies; while it is null a tap does nothing.
        holder.itemView.setOnClickListener {
            onItemClickListener?.invoke()
        }
    }

    fun setOnItemClickListener(onItemClickListener: (() -> Unit)?) {
        this.onItemClickListener = onItemClickListener
    }
}
