/*
 * Binds each CourseModel into an item_course_list_with_replies row. The row shows a cover loaded
 * through Universal Image Loader, the course name, and the moment timestamp formatted as a
 * calendar day. Tapping anywhere on the row passes the bound model to the callback set through
 * onItemClick.
 */
package com.zenritec.function.courseLog.viewController.adapter.courselistItemBinder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.zenritec.function.courseLog.vo.CourseModel
import com.nostra13.universalimageloader.core.ImageLoader
import java.text.SimpleDateFormat
import java.util.Date
import me.drakeet.multitype.ItemViewBinder

class CourseListItemBinder : ItemViewBinder<CourseModel, CourseListItemViewHolder>() {

    private var handleItemClick: ((item: CourseModel) -> Unit)? = null

    /**
     * One formatter is shared by every bind on this binder. It turns a millisecond timestamp into
     * year-month-day text.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

    fun onItemClick(handleItemClick: ((item: CourseModel) -> Unit)?) {
        this.handleItemClick = handleItemClick
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CourseListItemViewHolder {
        return CourseListItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_course_list_with_replies,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: CourseListItemViewHolder, item: CourseModel) {
        holder.ivCourseCover?.apply {
            // Cancelling any pending load first stops a recycled view's earlier request from
            // overwriting the blank placeholder.
            if (item.cover.isNullOrEmpty()) {
                ImageLoader.getInstance().cancelDisplayTask(this)
                this.setImageResource(R.drawable.blank)
            } else
                ImageLoader.getInstance().displayImage(item.cover, holder.ivCourseCover, ImageUtils.displayoptions)
        }
        holder.tvCourseName?.apply {
            text = item.name ?: "未知课程"
        }
        holder.tvMoment?.apply {
            // A null moment and a formatting exception both produce an empty string. This clears a
            // recycled row's old date instead of leaving it in place.
            text = item.moment?.let {
                try {
                    simpleDateFormat.format(Date(it))
                } catch (e: Exception) {
                    ""
                }
            } ?: ""
        }

        holder.itemView.apply {
            setOnClickListener {
                handleItemClick?.invoke(item)
            }
        }
    }

}
