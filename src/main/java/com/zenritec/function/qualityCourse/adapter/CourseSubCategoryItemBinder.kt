/*
 * Binds sub-category models into multitype list rows as plain labels, and shows selection only by
 * text color. Clicks pass the bound model to the optional callback. The binder never writes
 * isSelected, so the highlight moves only after the owner updates the models and rebinds.
 */
package com.zenritec.function.qualityCourse.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.function.qualityCourse.model.CourseSubCategoryModel
import me.drakeet.multitype.ItemViewBinder

class CourseSubCategoryItemBinder(private val onItemClickListener: ((CourseSubCategoryModel) -> Unit)?) : ItemViewBinder<CourseSubCategoryModel, CourseSubCategoryViewHolder>() {
    private val unselectedTextColor = Color.parseColor("#666666")
    private val selectedTextColor = Color.parseColor("#FF8700")

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CourseSubCategoryViewHolder {
        val view = inflater.inflate(R.layout.item_quality_course_sub_category, parent, false)
        return CourseSubCategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CourseSubCategoryViewHolder, item: CourseSubCategoryModel) {
        holder.tvSubCategory.text = item.cateName
        holder.tvSubCategory.setTextColor(if (item.isSelected) selectedTextColor else unselectedTextColor)
        // Replaced on each bind, so a recycled row always reports the model it currently displays.
        holder.itemView.setOnClickListener { onItemClickListener?.invoke(item) }
    }
}
