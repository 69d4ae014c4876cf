/*
 * Renders a Weekday as a row with the weekday name and the date, coloring both in the highlight
 * color when the item is today and in the default gray otherwise.
 */
package com.zenritec.function.courseSchedule

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.function.courseSchedule.vo.Weekday
import me.drakeet.multitype.ItemViewBinder

class WeekdayItemBinder : ItemViewBinder<Weekday, WeekdayViewHolder>() {
    private val textColorDefault: Int = Color.parseColor("#87898B")
    private val textColorHighLight: Int = Color.parseColor("#ff9326")

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        WeekdayViewHolder(inflater.inflate(R.layout.item_weekday, parent, false))

    override fun onBindViewHolder(holder: WeekdayViewHolder, item: Weekday) {
        // Both colors are set on every bind because holders are recycled; skipping the default
        // branch would leave a reused row highlighted.
        holder.tvWeekday.setTextColor(if (item.isToday) textColorHighLight else textColorDefault)
        holder.tvWeekday.text = item.weekday.takeIf { it.isNotBlank() } ?: ""
        holder.tvDate.setTextColor(if (item.isToday) textColorHighLight else textColorDefault)
        holder.tvDate.text = item.date.takeIf { it.isNotBlank() } ?: ""
    }
}
