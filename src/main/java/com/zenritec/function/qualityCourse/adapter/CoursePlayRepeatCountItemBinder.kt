/*
 * Renders each Repeat option as a circular count badge in a multitype list. A bind writes count as
 * text, hides the divider for the item flagged tail, and picks the badge drawable and text color
 * from checked. The callback receives the clicked Repeat and must update checked and rebind before
 * the badge changes.
 */
package com.zenritec.function.qualityCourse.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.function.qualityCourse.viewmodel.Repeat
import me.drakeet.multitype.ItemViewBinder

class CoursePlayRepeatCountItemBinder(val onItemClick: ((Repeat) -> Unit)?) : ItemViewBinder<Repeat, CoursePlayRepeatCountViewHolder>() {
    private val unselectedTextColor = Color.parseColor("#333333")
    private val selectedTextColor = Color.WHITE

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CoursePlayRepeatCountViewHolder {
        val view = inflater.inflate(R.layout.item_course_play_repeat_count, parent, false)
        return CoursePlayRepeatCountViewHolder(view)
    }

    override fun onBindViewHolder(holder: CoursePlayRepeatCountViewHolder, item: Repeat) {
        holder.tvCount.text = item.count.toString()
        holder.vDivider.visibility = if (item.tail) View.GONE else View.VISIBLE
        // Set again on every bind, so a recycled row reports the item it now shows.
        holder.itemView.setOnClickListener { onItemClick?.invoke(item) }
        holder.tvCount.setBackgroundResource(if (item.checked) R.drawable.circle_solid_theme else R.drawable.circle_solid_light_gray)
        holder.tvCount.setTextColor(if (item.checked) selectedTextColor else unselectedTextColor)
    }
}
