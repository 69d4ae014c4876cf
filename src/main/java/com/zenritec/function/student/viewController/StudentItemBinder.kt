/*
 * Shows each Student as a MultiType list row with its name and class status, and passes row taps
 * to an optional callback that the owner sets.
 */
package com.zenritec.function.student.viewController

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.function.student.vo.Student
import me.drakeet.multitype.ItemViewBinder

class StudentItemBinder : ItemViewBinder<Student, StudentViewHolder>() {

    /**
     * The click handler reads this field when a row is tapped, not when it is bound, so a listener
     * set after binding still works; while it is null, taps do nothing.
     */
    var onItemClickListener:((Student)->Unit)?=null

    private  val colorValid = Color.parseColor("#ffb24b")
    private val colorInvalid = Color.parseColor("#91a5b7")

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): StudentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_student_in_class, parent, false)
        return StudentViewHolder(view)
    }

    override fun onBindViewHolder(holder: StudentViewHolder, item: Student) {
        // Null or blank names fall back to a placeholder meaning "unknown student".
        holder.tvStudentName.text = if(item.studentName.isNullOrBlank()) "未知学生"   else item.studentName
        // Only gradesStatus 1 counts as "in class", and any other value shows as "left class"; the
        // text color below follows the same test.
        holder.tvStatus.text = if(item.gradesStatus == 1)  "状态：上课中" else "状态：已退班"
        holder.tvStatus.setTextColor(if(item.gradesStatus == 1)  colorValid else colorInvalid)
        holder.itemView.setOnClickListener {  onItemClickListener?.invoke(item) }
    }
}
