/*
 * Binds course search results into multitype list rows that show a name and a cover image. An
 * empty name falls back to fixed text, while a whitespace-only name is kept. Covers load through
 * Glide only when the value starts with http, which also matches https. Clicks pass the bound
 * result to the optional callback.
 */
package com.zenritec.function.qualityCourse.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.zenritec.chatui.R
import com.zenritec.function.qualityCourse.model.SearchCourseItemModel
import me.drakeet.multitype.ItemViewBinder

class FilteredCourseItemBinder(private val onItemClickListener: ((SearchCourseItemModel) -> Unit)?) : ItemViewBinder<SearchCourseItemModel, FilteredCourseViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): FilteredCourseViewHolder {
        val view = inflater.inflate(R.layout.item_search_quality_course, parent, false)
        return FilteredCourseViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: FilteredCourseViewHolder, item: SearchCourseItemModel) {
        holder.tvCourseName.text = item.courseName.takeIf { it.isNotEmpty() } ?: "未知课程"
        if (item.courseCover.startsWith("http")) {
            Glide.with(holder.itemView.context).load(item.courseCover).into(holder.ivCourseCover)
        } else {
            // Clearing first cancels any Glide load still pending for the row's previous item,
            // which could otherwise overwrite the blank image.
            Glide.with(holder.itemView.context).clear(holder.ivCourseCover)
            holder.ivCourseCover.setImageResource(R.drawable.blank)
        }
        holder.itemView.setOnClickListener { onItemClickListener?.invoke(item) }
    }
}
