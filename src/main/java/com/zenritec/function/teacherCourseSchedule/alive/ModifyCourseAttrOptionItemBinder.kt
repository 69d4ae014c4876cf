/*
 * Binds AliveCourseOptionVO entries for a MultiTypeAdapter list of course options. Each row shows
 * the option's checked state, the wrapped course's cover, its title and its time tag name. A row
 * click passes the wrapped CourseVO, not the option, to the listener. The binder holds only that
 * listener, and the click lambda reads it when the click happens, so it can be set or replaced
 * after rows are bound.
 */
package com.zenritec.function.teacherCourseSchedule.alive

import android.view.LayoutInflater
import android.view.ViewGroup

import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.zenritec.function.teacherCourseSchedule.alive.vo.AliveCourseOptionVO
import com.zenritec.function.teacherCourseSchedule.vo.CourseVO
import com.nostra13.universalimageloader.core.ImageLoader

import me.drakeet.multitype.ItemViewBinder

class ModifyCourseAttrOptionItemBinder : ItemViewBinder<AliveCourseOptionVO, CoursePikerOptionViewHolder>() {

    /**
     * Null means row clicks do nothing.
     */
    private var onItemClickListener: ((CourseVO)->Unit)? = null

    fun setOnItemClickListener(onItemClickListener: ((CourseVO)->Unit)?) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CoursePikerOptionViewHolder {
        val view = inflater.inflate(R.layout.item_course_picker_option, parent, false)
        return CoursePikerOptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: CoursePikerOptionViewHolder, option: AliveCourseOptionVO) {
        val item = option.courseVO
        // The checked state comes from the option wrapper, not from the course.
        holder.isChecked?.isChecked = option.isChecked
        holder.ivCourseCover?.apply {
            ImageLoader.getInstance().displayImage(item.cover ?: "", this, ImageUtils.displayoptions)
        }
        // Blank titles fall back as well as null ones, so "  " shows "未知课程".
        holder.tvCourseName?.text = if (item.doTitle?.isNotBlank() == true) item.doTitle else "未知课程"
        // A null or blank tag name clears the text, so a recycled row does not keep the previous
        // course's name.
        holder.tv_day?.text = if (item.timeTag?.name?.isNotBlank() == true) item.timeTag?.name else ""
        holder.itemView.setOnClickListener {
            onItemClickListener?.invoke(item)
        }
    }
}
