/*
 * Binds a trending tag item and styles it from its checked flag. When checked it uses white text
 * on an orange shape, otherwise grey text on a white shape. A row tap only reports the item to the
 * optional callback. The binder never flips the flag itself, so the new look appears only after
 * the item changes and the row is bound again.
 */
package com.zenritec.preparelesson.classprofile.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.preparelesson.classprofile.vo.TrendingClassTagVO
import me.drakeet.multitype.ItemViewBinder

class TrendingClassTagItemBinder(private val onCheckListener: ((TrendingClassTagVO) -> Unit)?) : ItemViewBinder<TrendingClassTagVO, TrendingClassTagItemViewHolder>() {
    private val selectedTextColor = Color.WHITE
    private val unselectedTextColor = Color.parseColor("#333333")

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TrendingClassTagItemViewHolder {
        return TrendingClassTagItemViewHolder(inflater.inflate(R.layout.item_trending_class_tag,parent,false));
    }

    override fun onBindViewHolder(holder: TrendingClassTagItemViewHolder, item: TrendingClassTagVO) {
        holder.tvTag.text = item.text

        // Both values are set in each branch, so every bind resets the text colour and background
        // of a reused row.
        val textColor: Int
        val backgroundRes: Int

        if (item.isChecked) {
            textColor = selectedTextColor
            backgroundRes = R.drawable.shape_ovalangle_rect_orange
        } else {
            textColor = unselectedTextColor
            backgroundRes = R.drawable.shape_rect_solid_oval_angle_white
        }
        holder.tvTag.setTextColor(textColor)
        holder.tvTag.setBackgroundResource(backgroundRes)

        holder.itemView.setOnClickListener {
            onCheckListener?.invoke(item)
        }
    }
}
