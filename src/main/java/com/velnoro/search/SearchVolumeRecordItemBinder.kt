/*
 * Binds SearchKeywordModel items to item_search_record rows for the MultiTypeAdapter, showing the
 * keyword and reporting taps on the whole row to the optional callback.
 */
package com.velnoro.search

import android.view.LayoutInflater
import android.view.ViewGroup

import com.zenritec.chatui.R

import me.drakeet.multitype.ItemViewBinder

class SearchVolumeRecordItemBinder(private val onItemClickListener: ((SearchKeywordModel) -> Unit)?) :
    ItemViewBinder<SearchKeywordModel, SearchVolumeRecordViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): SearchVolumeRecordViewHolder {
        return SearchVolumeRecordViewHolder(
            inflater.inflate(
                R.layout.item_search_record,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: SearchVolumeRecordViewHolder, item: SearchKeywordModel) {
        holder.tvKeyword.run {
            this.text = item.keyword
        }

        // The listener is set again on every bind, so a recycled row reports its current item; a
        // null callback makes taps do nothing.
        holder.itemView.setOnClickListener {
            onItemClickListener?.invoke(item)
        }
    }
}
