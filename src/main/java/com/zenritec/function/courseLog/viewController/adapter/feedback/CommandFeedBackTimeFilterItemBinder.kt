/*
 * Renders one selectable time-filter entry in a MultiType list. onCreateViewHolder inflates the
 * row and wraps it in CommandFeedBackTimeFilterViewHolder, and onBindViewHolder shows the item's
 * date and draws its checked state. The optional callback receives the tapped item. The binder
 * never changes isChecked itself, so a new selection shows only after the list data is updated and
 * rebound.
 */
package com.zenritec.function.courseLog.viewController.adapter.feedback

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.function.courseLog.vo.CommandFeedBackTimeFilter
import me.drakeet.multitype.ItemViewBinder

class CommandFeedBackTimeFilterItemBinder(
    private val onItemClickListener: ((CommandFeedBackTimeFilter) -> Unit)?
) : ItemViewBinder<CommandFeedBackTimeFilter, CommandFeedBackTimeFilterViewHolder>() {

    private val selectedBackgroundColor = Color.WHITE
    private val unselectedBackgroundColor = Color.parseColor("#F6F6F6")

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): CommandFeedBackTimeFilterViewHolder {
        val view = inflater.inflate(R.layout.item_quality_course_main_category, parent, false)
        return CommandFeedBackTimeFilterViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: CommandFeedBackTimeFilterViewHolder,
        item: CommandFeedBackTimeFilter
    ) {
        holder.tvCommandTypeName.text = item.date.toString()
        // INVISIBLE rather than GONE keeps the indicator's space, so rows do not shift in size
        // when the selection moves.
        holder.vIndicator.visibility = if (item.isChecked) View.VISIBLE else View.INVISIBLE
        holder.itemView.setBackgroundColor(if (item.isChecked) selectedBackgroundColor else unselectedBackgroundColor)
        holder.itemView.setOnClickListener {
            onItemClickListener?.invoke(item)
        }
    }
}
