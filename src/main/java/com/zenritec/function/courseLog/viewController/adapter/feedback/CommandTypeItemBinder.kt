/*
 * Binds a CommandType row by loading its icon into an ImageView with Glide and showing its command
 * name beside it.
 */
package com.zenritec.function.courseLog.viewController.adapter.feedback

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenritec.chatui.R
import com.zenritec.function.courseLog.vo.feedback.CommandType
import me.drakeet.multitype.ItemViewBinder

class CommandTypeItemBinder : ItemViewBinder<CommandType, CommandTypeViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): CommandTypeViewHolder {
        val view = inflater.inflate(R.layout.item_feed_back_command_type, parent, false)
        return CommandTypeViewHolder(view)
    }

    override fun onBindViewHolder(holder: CommandTypeViewHolder, item: CommandType) {
        // Glide is asked to decode the icon at the ImageView's current width and height, and the
        // request is tied to the view's context. Calling into() on the same ImageView replaces any
        // earlier request when the row is recycled.
        Glide.with(holder.itemView.context)
            .load(item.commandIcon).apply(
                RequestOptions.overrideOf(
                    holder.icCommandType.width, holder.icCommandType.height
                )
            ).into(holder.icCommandType)

        holder.tvCommandType.text = item.commandName
    }
}
