/*
 * Binds a Student to a list row: it fills in the name and status, shows the checkbox only while
 * the item is in editing mode, and forwards row clicks to the callback set through
 * handleItemClick.
 */
package com.zenritec.function.student.viewController

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.function.student.vo.Student
import me.drakeet.multitype.ItemViewBinder

/**
 * 可编辑的学生的RecyclerView itemBinder。
 *
 */
class EditableStudentItemBinder : ItemViewBinder<Student, EditableStudentViewHolder>() {
    /**
     * Stays null until handleItemClick is called, and it is read only when a click happens, so a
     * callback set after rows are bound still takes effect.
     */
    private var onItemClick: ((Student) -> Unit)? = null
    private val colorValid = Color.parseColor("#ffb24b")
    private val colorInvalid = Color.parseColor("#91a5b7")
    fun handleItemClick(onItemClick: ((Student) -> Unit)?) {
        this.onItemClick = onItemClick
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): EditableStudentViewHolder = EditableStudentViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_student_in_class, parent, false)
    )

    override fun onBindViewHolder(holder: EditableStudentViewHolder, item: Student) {
        // A null name falls back to the fixed placeholder text.
        holder.tvStudentName.text = if (item.studentName == null) "未知学生" else item.studentName

        // Only gradesStatus 1 gets the in-class label and colorValid. Any other value, including 0
        // or a negative number, gets the left-class label and colorInvalid.
        holder.tvStatus.text = if (item.gradesStatus == 1) "状态：上课中" else "状态：已退班"
        holder.tvStatus.setTextColor(if (item.gradesStatus == 1) colorValid else colorInvalid)

        holder.isChecked.visibility = if (item.isEditing) View.VISIBLE else View.GONE
        // The checked state is written even while the box is hidden, so a recycled row never keeps
        // the previous item's check.
        holder.isChecked.isChecked = item.isChecked
        // The listener is replaced on every bind, so a click always reports the item currently
        // shown in that row.
        holder.itemView.setOnClickListener { onItemClick?.invoke(item) }
    }
}
