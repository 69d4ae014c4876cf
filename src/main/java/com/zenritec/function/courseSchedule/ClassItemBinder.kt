/*
 * Binds one ClassVO to an item_class_preview card: the time and class-name texts, an attribute
 * label picked from the attr code, and a cover image loaded with Glide. Only tvEditTime fires the
 * optional callback, and it passes the bound item.
 */
package com.zenritec.function.courseSchedule

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.zenritec.chatui.R
import com.zenritec.function.courseSchedule.vo.ClassVO
import me.drakeet.multitype.ItemViewBinder

class ClassItemBinder(private val onItemClick: ((ClassVO) -> Unit)?) : ItemViewBinder<ClassVO, ClassViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ClassViewHolder {
        val root = inflater.inflate(R.layout.item_class_preview, parent, false)
        return ClassViewHolder(root)
    }

    override fun onBindViewHolder(holder: ClassViewHolder, item: ClassVO) {
        // ifBlank { null }.orEmpty() turns null and whitespace-only values into an empty string.
        holder.tvDate.text = item.time?.ifBlank { null }.orEmpty()
        holder.tvClassName.text = item.className?.ifBlank { null }.orEmpty()
        holder.tvEditTime.setOnClickListener {
            onItemClick?.invoke(item)
        }
        // Codes other than 100, 200, 300, 500 and 700, and a null attr, show no label.
        holder.tvAttribute.text = when (item.attr) {
            100 -> "属性:  早读"
            200 -> "属性:  自习"
            300 -> "属性:  课堂"
            500 -> "属性:  晚听"
            700 -> "属性:  直播"
            else -> ""
        }
        // Only covers starting with "http" are fetched. Any other value, null included, loads the
        // blank drawable, so a recycled view never keeps an earlier cover.
        if (item.cover?.startsWith("http") == true) {
            Glide.with(holder.ivClassCover).load(item.cover).into(holder.ivClassCover)
        } else {
            Glide.with(holder.ivClassCover).load(R.drawable.blank).into(holder.ivClassCover)
        }

    }
}
