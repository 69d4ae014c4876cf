/*
 * Binds CourseVO items into checkable picker rows for a MultiTypeAdapter. Each bind copies
 * isChecked, the cover, the title and the time tag name from the item and forwards a row tap to
 * the listener set through setOnItemClickListener. The binder keeps no selection of its own, so
 * the check mark changes only when the item is bound again.
 */
package com.zenritec.function.teacherCourseManage.classManage.viewController

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.zenritec.function.teacherCourseManage.classManage.vo.CourseVO
import com.nostra13.universalimageloader.core.ImageLoader
import me.drakeet.multitype.ItemViewBinder

class CourseItemBinder : ItemViewBinder<CourseVO,CoursePikerOptionViewHolder>() {

    /**
     * Null until set, and a tap does nothing while it is null.
     */
    private var onItemClickListener: ((CourseVO)->Unit)? = null

    fun setOnItemClickListener(onItemClickListener: ((CourseVO)->Unit)?) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): CoursePikerOptionViewHolder {
        return CoursePikerOptionViewHolder(inflater.inflate(R.layout.item_course_picker_option,parent,false))
    }

    override fun onBindViewHolder(holder: CoursePikerOptionViewHolder, item: CourseVO) {
        // Copied from the item on every bind, so a recycled row never keeps an older row's state.
        holder.isChecked?.isChecked = item.isChecked
        holder.ivCourseCover?.let {
            ImageLoader.getInstance().displayImage(item.cover?:"",it,ImageUtils.displayoptions)
        }
        // A null or blank title shows a fallback label.
        holder.tvCourseName?.setText(if (item.doTitle.isNullOrBlank()) "未知课程" else item.doTitle)
        // A missing or blank time tag name leaves the field empty.
        holder.tv_day?.setText(if (item.timeTag?.name.isNullOrBlank()) "" else item.timeTag?.name)
        holder.itemView.setOnClickListener {
            onItemClickListener?.invoke(item)
        }
    }

}
