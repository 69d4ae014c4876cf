/*
 * Feeds a list of CourseModel into item_class rows through CourseViewHolder. A cover is loaded
 * over the network only when its text starts with "http"; otherwise the row shows a blank
 * drawable. Rows are diffed by classCourseId for identity and by equality for content. A click
 * passes the bound course to the single callback set through onItemClick.
 */
package com.zenritec.function.commnetPeriodically.viewController.activity

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.zenritec.chatui.R
import com.zenritec.chatui.model.CourseModel
import com.zenritec.chatui.utils.ImageUtils
import com.nostra13.universalimageloader.core.ImageLoader

internal class CourseListAdapter : ListAdapter<CourseModel, CourseViewHolder>(DIFF_CALLBACK) {
    private var handleItemClick: ((CourseModel) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        return CourseViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_class, parent, false)
        )
    }

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        val course = getItem(position)
        holder.ivCover?.apply {
            // A null course or null cover fails the == true test and falls through to the blank
            // image, so the !! below only runs when the cover is non-null.
            if (course?.cover?.startsWith("http") == true)
                ImageLoader.getInstance().displayImage(course.cover!!, this, ImageUtils.displayoptions)
            else
                setImageResource(R.drawable.blank)
        }

        // The listener captures the course from this bind, and rebinding replaces it, so a
        // recycled row always reports its current item.
        holder.itemView.setOnClickListener {
            handleItemClick?.invoke(course)
        }

        // The fallback text is used when the course or its name is null.
        holder.tvCourseName?.text = course?.classRoomName ?: "班级名称:未知"
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CourseModel>() {
            override fun areItemsTheSame(oldItem: CourseModel, newItem: CourseModel): Boolean {
                return oldItem.classCourseId == newItem.classCourseId
            }

            override fun areContentsTheSame(oldItem: CourseModel, newItem: CourseModel): Boolean {
                return oldItem == newItem
            }
        }
    }

    /**
     * A later call replaces the earlier callback, and passing null makes row clicks do nothing.
     */
    fun onItemClick(handleItemClick: ((CourseModel) -> Unit)?) {
        this.handleItemClick = handleItemClick
    }
}
