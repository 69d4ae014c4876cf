/*
 * Fills a reused goods-item layout with a document entry's name and passes a tap on the whole row
 * to an optional callback.
 */
package com.zenritec.preparelesson.main.view

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.preparelesson.main.model.DocumentItemModel
import me.drakeet.multitype.ItemViewBinder

class DocumentItemBinder (private val onItemClickListener:((DocumentItemModel)->(Unit))?): ItemViewBinder<DocumentItemModel,DocumentViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): DocumentViewHolder {
        val view = inflater.inflate(R.layout.item_preparelesson_goods,parent, false)
        return DocumentViewHolder(view)
    }
    override fun onBindViewHolder(holder: DocumentViewHolder, item: DocumentItemModel) {
        holder.tvTitle.text = item.name
        // The listener is reset on every bind, so a recycled row reports the item it now shows. A
        // null callback leaves taps doing nothing.
        holder.itemView.setOnClickListener {
            onItemClickListener?.invoke(item)
        }
    }
}
