/*
 * Binds a customized tag item, drawing its text in a fixed orange colour. A tap on the text passes
 * the row view and the item to the optional callback.
 */
package com.zenritec.preparelesson.classprofile.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.preparelesson.classprofile.vo.CustomizedClassTagVO
import me.drakeet.multitype.ItemViewBinder

/**
 * 自定义标签
 */
class CustomizedClassTagItemBinder(val onClick: ((View, CustomizedClassTagVO) -> Unit)?)  :
    ItemViewBinder<CustomizedClassTagVO, CustomizedClassTagItemViewHolder>() {
    /**
     * Parsed once for each binder instead of on every bind.
     */
    private val textColor = Color.parseColor("#FF8700")
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CustomizedClassTagItemViewHolder {
        return CustomizedClassTagItemViewHolder(inflater.inflate(R.layout.item_customized_class_tag,parent,false))
    }

    override fun onBindViewHolder(holder: CustomizedClassTagItemViewHolder, item: CustomizedClassTagVO) {
        holder.tvTag.text = item.text
        holder.tvTag.setTextColor(textColor)
        // Only the text view takes taps, not the whole row. A null callback makes the tap do
        // nothing. The item is the one captured at this bind.
        holder.tvTag.setOnClickListener {
            onClick?.invoke(holder.itemView,item)
        }
    }
}
