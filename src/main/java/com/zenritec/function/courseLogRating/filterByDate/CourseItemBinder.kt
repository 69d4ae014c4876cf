/*
 * Binds each CourseModel into a course row of a MultiType list, filling cover, title, summary and
 * day text and passing row taps to the optional callback.
 */
package com.zenritec.function.courseLogRating.filterByDate

import android.view.LayoutInflater
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.zenritec.chatui.R
import com.zenritec.function.courseLogRating.vo.CourseModel

import me.drakeet.multitype.ItemViewBinder

class CourseItemBinder(private val onItemClick: ((CourseModel) -> Unit)?) :
    ItemViewBinder<CourseModel, CourseViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CourseViewHolder {
        return CourseViewHolder(
            inflater.inflate(
                R.layout.item_learning_log_course_filter_option,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: CourseViewHolder, item: CourseModel) {
        if (item.cover.isNullOrBlank()) {
            // A missing cover still goes through Glide with the blank drawable, so a recycled row
            // never keeps the previous item's image.
            Glide.with(holder.ivCourseCover).load(R.drawable.blank).into(holder.ivCourseCover)
        } else {
            Glide.with(holder.itemView.context).load(item.cover).into(holder.ivCourseCover)
        }
        holder.tvCourseName.text = item.doTitle ?: ""
        holder.tvSummary.text = item.summary ?: ""
        // The day label is shown only when doDay is non-null, and the text uses doDay as stored
        // rather than the converted Int.
        holder.tvDay.text = item.doDay?.toInt()?.let { "第${item.doDay}天" } ?: ""
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(item)
        }
    }
}
