/*
 * Shows one course row in the course filter list, filling the cover, title, summary and day label
 * from a CourseModel. The adapter creates a CourseViewHolder once from the row layout, then binds
 * each item into it. A tap on the row passes the bound CourseModel to the optional callback.
 */
package com.zenritec.function.courseLearningLogRating.filter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.zenritec.chatui.R
import me.drakeet.multitype.ItemViewBinder

class CourseItemBinder(private val onItemClick: ((CourseModel) -> Unit)?): ItemViewBinder<CourseModel, CourseViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CourseViewHolder {
        val itemView = inflater.inflate(R.layout.item_learning_log_course_filter_option, parent, false)
        return CourseViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CourseViewHolder, item: CourseModel) {
        // A null or blank cover loads the placeholder drawable, so a recycled row does not keep
        // the previous item's image.
        if (item.cover.isNullOrBlank()) {
            Glide.with(holder.ivCourseCover).load(R.drawable.blank).into(holder.ivCourseCover)
        } else {
            Glide.with(holder.itemView.context).load(item.cover).into(holder.ivCourseCover)
        }
        holder.tvCourseName.text = item.doTitle ?: ""
        holder.tvSummary.text = item.summary ?: ""
        // The label appears only when doDay is not null: doDay = 3 gives "第3天", and null gives an
        // empty label.
        holder.tvDay.text = if (item.doDay?.toInt() != null) "第${item.doDay}天" else ""
        // The listener is set again on every bind, so the tap always reports the item now shown in
        // the row, not an earlier one.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(item)
        }
    }
}
