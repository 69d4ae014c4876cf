/*
 * Binds each CourseVO to a list row and forwards row clicks to a single optional listener set
 * through setOnItemClickListener. onCreateViewHolder inflates the row layout into a
 * CoursePickerToPushViewHolder, and onBindViewHolder fills its optional views with fallbacks for
 * missing data.
 */
package com.zenritec.function.student.viewController

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.zenritec.function.student.vo.CourseVO
import com.nostra13.universalimageloader.core.ImageLoader
import me.drakeet.multitype.ItemViewBinder

class CoursePickerToPushItemBinder : ItemViewBinder<CourseVO, CoursePickerToPushViewHolder>() {
    private var onItemClickListener : ((CourseVO)->Unit)? = null
    fun setOnItemClickListener(action:((CourseVO)->Unit)?){
        onItemClickListener = action
    }
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): CoursePickerToPushViewHolder {
        return CoursePickerToPushViewHolder(inflater.inflate(R.layout.item_course_picker_to_push,parent,false))
    }

    override fun onBindViewHolder(
        holder: CoursePickerToPushViewHolder,
        item: CourseVO
    ) {
        // Every view is nullable, so a row layout lacking one of them simply skips that field.
        holder.ivCourseCover?.run {
            ImageLoader.getInstance().displayImage(item.cover ?: "", this, ImageUtils.displayoptions)
        }
        holder.tvCourseName?.run {
            // A null or blank title shows the unknown-course text; the period line below stays
            // empty unless timeTag has a non-blank name.
            text = item.doTitle?.run {
                if (!this.isBlank()) {
                    item.doTitle
                } else {
                    "未知课程"
                }
            }?:"未知课程"
        }
        holder.tvPeriod?.run {
            text = item.timeTag?.name?.run {
                if (!this.isBlank()) {
                    "属性:${item.timeTag?.name}"
                } else {
                  ""
                }
            } ?: ""
        }
        holder.tvScheduleDay?.run {
            text = item.scheduleDay
        }
        holder.tvDay?.run {
            text = "第${item.doDay}天"
        }
        // The listener is attached again on every bind, so a recycled row reports the item it now
        // shows; with no listener set, a click does nothing.
        holder.itemView.setOnClickListener {
            onItemClickListener?.invoke(item)
        }
    }
}
