/*
 * Shows saved search keywords as multitype list rows: onCreateViewHolder inflates
 * item_search_record, and onBindViewHolder sets the keyword and wires row clicks.
 */
package com.zenritec.function.qualityCourse.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.zenritec.chatui.R
import com.zenritec.function.qualityCourse.model.SearchCourseRecordModel

import me.drakeet.multitype.ItemViewBinder

class SearchCourseRecordItemBinder(
    private val onItemClickListener: ((SearchCourseRecordModel) -> Unit)?
) : ItemViewBinder<SearchCourseRecordModel, SearchCourseRecordViewHolder>() {
    override fun onBindViewHolder(holder: SearchCourseRecordViewHolder, item: SearchCourseRecordModel) {
        holder.tvKeyword.text = item.keyword
        // The listener is set again on every bind, so a recycled row reports its current item; a
        // null callback ignores clicks.
        holder.itemView.setOnClickListener {
            onItemClickListener?.invoke(item)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SearchCourseRecordViewHolder {
        return SearchCourseRecordViewHolder(inflater.inflate(R.layout.item_search_record, parent, false))
    }
}
