/*
 * Shows CourseBlock items as cells inflated from item_rv_book, setting the name text and loading
 * the cover through the shared ImageLoader. Lists are diffed by id for identity and by createTime
 * for content. A click callback stored through setOnItemClickListener receives the bound item when
 * a cell is tapped.
 */
package com.zenritec.function.teacherCourseManage.exhibitedCourse

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.nostra13.universalimageloader.core.ImageLoader

class CourseBlockAdapter : ListAdapter<CourseBlock, CourseBlocViewHolder>(DIFF_CALLBACK) {
    private var task: ((cb: CourseBlock?) -> Unit)? = null
    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CourseBlock>() {
            override fun areItemsTheSame(oldItem: CourseBlock, newItem: CourseBlock): Boolean {
                // A null old id never matches, so items without an id are always treated as
                // different rows.
                return oldItem.id?.let{
                    it == newItem.id
                } ?: false
            }

            override fun areContentsTheSame(oldItem: CourseBlock, newItem: CourseBlock): Boolean {
                // Only createTime decides whether a cell is rebound, so a new name or cover with
                // the same time keeps the old cell; a null old createTime always counts as
                // changed.
                return oldItem.createTime?.let{
                    it == newItem.createTime
                } ?: false
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseBlocViewHolder {
        return LayoutInflater.from(parent.context).inflate(R.layout.item_rv_book,parent,false).let{
            CourseBlocViewHolder(it)
        }
    }

    override fun onBindViewHolder(holder: CourseBlocViewHolder, position: Int) {
        val course = getItem(position)
        holder.tvName?.let{
            it.text = course?.className?:""
        }
        holder.ivCover?.let{
            // A null cover is passed to the loader as an empty string.
            ImageLoader.getInstance().displayImage(course?.cover?:"",it, ImageUtils.displayoptions)
        }
        // task is read at click time, so a callback set after binding still takes effect.
        holder.itemView?.setOnClickListener {
            task?.invoke(course)
        }
    }

    fun setOnItemClickListener(task: ((cb: CourseBlock?) -> Unit)?){
        this.task = task
    }
}
