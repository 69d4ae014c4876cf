/*
 * Shows one TimeStamp row from item_class_start_time by writing its index, start and end as text.
 * Each value goes through toString() with no further formatting, so the row shows exactly what
 * those types print.
 */
package com.zenritec.function.courseSchedule

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.function.courseSchedule.vo.TimeStamp
import me.drakeet.multitype.ItemViewBinder

class ClassStartTimeItemBinder : ItemViewBinder<TimeStamp, ClassStartTimeItemViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ClassStartTimeItemViewHolder {
        val root = inflater.inflate(R.layout.item_class_start_time, parent, false)
        return ClassStartTimeItemViewHolder(root)
    }

    override fun onBindViewHolder(holder: ClassStartTimeItemViewHolder, item: TimeStamp) {
        holder.tvIndex.text = item.index.toString()
        holder.tvStartTime.text = item.start.toString()
        holder.tvEndTime.text = item.end.toString()
    }
}
