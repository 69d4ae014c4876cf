/*
 * Binds each CommandTypeVO to a category row with a numbered name, plus an indicator and a
 * background that mark the checked item. Binding reads only the item, so a selection change shows
 * only after the list rebinds the rows. A tap on the row passes the item to the optional listener.
 */
package com.zenritec.function.courseLearningLogRating.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zenritec.chatui.R
import com.zenritec.function.courseLearningLogRating.vo.commandtype.CommandTypeVO

import me.drakeet.multitype.ItemViewBinder

class CommandTypeItemBinder(private val onItemClickListener: ((CommandTypeVO) -> Unit)?) :
    ItemViewBinder<CommandTypeVO, CourseMainCategoryItemViewHolder>() {

    private val selectedBackgroundColor = Color.WHITE
    private val unselectedBackgroundColor = Color.parseColor("#F6F6F6")

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): CourseMainCategoryItemViewHolder {
        val root = inflater.inflate(R.layout.item_quality_course_main_category, parent, false)
        return CourseMainCategoryItemViewHolder(root)
    }

    override fun onBindViewHolder(holder: CourseMainCategoryItemViewHolder, item: CommandTypeVO) {
        // Index 0 shows the bare type name, and any other index gets a prefix with no space, so
        // index 3 with name X gives "03.X".
        if (item.index == 0){
            holder.tvCommandTypeName.text = item.typeName.toString()
        }else{
            holder.tvCommandTypeName.text = getPrefix(item.index)+ item.typeName
        }
        // INVISIBLE keeps the indicator's space in the layout, so the name stays in place when the
        // selection moves.
        holder.vIndicator.visibility = if (item.isChecked) View.VISIBLE else View.INVISIBLE
        holder.itemView.setBackgroundColor(
            if (item.isChecked) selectedBackgroundColor else unselectedBackgroundColor
        )
        holder.itemView.setOnClickListener { onItemClickListener?.invoke(item) }
    }

    /**
     * Pads indices below 10 to two characters, so 7 gives "07." and 12 gives "12."; a negative
     * index such as -1 also falls below 10 and yields "0-1.".
     */
    private fun getPrefix(index: Int): String {
        return if (index < 10) {
            "0" + index + "."
        } else {
            "$index."
        }
    }
}
