/*
 * Draws a LearningSelfCourseLabel with the start-time row layout, whose holder hides everything
 * except tvIndex; each bind writes the same fixed label text into tvIndex, because the item
 * carries no data.
 */
package com.zenritec.function.courseSchedule.vo

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenritec.chatui.R
import me.drakeet.multitype.ItemViewBinder

class LearningSelfCourseLabelItemBinder : ItemViewBinder<LearningSelfCourseLabel, ClassStartTimeItemViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        ClassStartTimeItemViewHolder(inflater.inflate(R.layout.item_class_start_time, parent, false))

    override fun onBindViewHolder(holder: ClassStartTimeItemViewHolder, item: LearningSelfCourseLabel) {
        holder.tvIndex.text = "自习"
    }
}
