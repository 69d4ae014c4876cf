/*
 * Renders a Head as a header row in a multi-type list: onCreateViewHolder inflates
 * item_weekday_head without attaching it, and onBindViewHolder copies the text, turning blank text
 * such as "  " into empty.
 */
package com.zenritec.function.courseSchedule

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.function.courseSchedule.vo.Head
import me.drakeet.multitype.ItemViewBinder

class WeekdayHeadItemBinder : ItemViewBinder<Head, WeekdayHeadViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        WeekdayHeadViewHolder(inflater.inflate(R.layout.item_weekday_head, parent, false))

    override fun onBindViewHolder(holder: WeekdayHeadViewHolder, item: Head) {
        holder.text.text = item.text.takeIf { it.isNotBlank() } ?: ""
    }
}
