/*
 * Binds a GradeTitle to one class row in a multitype list. Each row view is inflated from
 * item_alive_class and wrapped in a ClassViewHolder. Every bind fills the name, summary, cover and
 * status, using fixed fallback text or a blank drawable when a field is null or blank, and sends
 * row taps to onItemClickListener.
 */
package com.zenritec.function.alive.viewcontroller.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.zenritec.function.alive.model.GradeTitle
import com.nostra13.universalimageloader.core.ImageLoader
import me.drakeet.multitype.ItemViewBinder

class ClassItemBinder : ItemViewBinder<GradeTitle, ClassViewHolder>() {
    private val validColor = Color.parseColor("#FFBA59")
    private val invalidColor = Color.parseColor("#BEBFC3")
    /**
     * Read when the row is tapped, not when it is bound, so a listener set after binding still
     * receives clicks; while it is null, taps do nothing.
     */
    var onItemClickListener: ((item: GradeTitle) -> Unit)? = null

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ClassViewHolder {
        val itemView = inflater.inflate(R.layout.item_alive_class, parent, false)
        return ClassViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: ClassViewHolder,
        item: GradeTitle
    ) {
        // A null or blank name or summary gets fixed placeholder text, so the row never shows an
        // empty label.
        holder.tvClassName.text = item.gradeName.takeIf {
            !it.isNullOrBlank()
        } ?: "未知班级"

        holder.tvClassDescription.text = item.summary.takeIf {
            !it.isNullOrBlank()
        } ?: "暂无简介"

        if (!item.cover.isNullOrBlank()) {
            ImageLoader.getInstance().displayImage(
                item.cover,
                holder.ivClassCover,
                ImageUtils.displayoptions
            )
        } else {
            holder.ivClassCover.setImageResource(R.drawable.blank)
        }

        // Only gradeStatus 1 gets the first text and validColor; any other value, including 0 or
        // an unknown code, gets the second text and invalidColor.
        holder.tvClassStatus.text = if (item.gradeStatus == 1) {
            "上课中"
        } else
            "已退出"

        holder.tvClassStatus.setBackgroundColor(
            if (item.gradeStatus == 1) {
                validColor
            } else {
                invalidColor
            }
        )
        holder.itemView.setOnClickListener {
            onItemClickListener?.invoke(item)
        }
    }
}
