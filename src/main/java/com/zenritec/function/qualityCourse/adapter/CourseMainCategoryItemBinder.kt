/*
 * Binds main-category models into multitype RecyclerView rows. Each bind reads isSelected to set
 * the indicator and the row background, and sends clicks to the optional callback. The binder
 * never writes isSelected, so moving the highlight needs the callback's owner to update the models
 * and rebind.
 */
package com.zenritec.function.qualityCourse.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.function.qualityCourse.model.CourseMainCategoryModel
import me.drakeet.multitype.ItemViewBinder

class CourseMainCategoryItemBinder(private val onItemClickListener: ((CourseMainCategoryModel) -> Unit)?) : ItemViewBinder<CourseMainCategoryModel, CourseMainCategoryViewHolder>() {
    private val unselectedBackgroundColor = Color.parseColor("#F6F6F6")
    private val selectedBackgroundColor = Color.WHITE

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CourseMainCategoryViewHolder {
        val view = inflater.inflate(R.layout.item_quality_course_main_category, parent, false)
        return CourseMainCategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CourseMainCategoryViewHolder, item: CourseMainCategoryModel) {
        holder.tvMainCategory.text = item.cateName
        // INVISIBLE rather than GONE keeps the indicator's space, so the label does not shift when
        // selection changes.
        holder.vIndicator.visibility = if (item.isSelected) View.VISIBLE else View.INVISIBLE
        holder.itemView.setBackgroundColor(if (item.isSelected) selectedBackgroundColor else unselectedBackgroundColor)
        holder.itemView.setOnClickListener { onItemClickListener?.invoke(item) }
    }
}
