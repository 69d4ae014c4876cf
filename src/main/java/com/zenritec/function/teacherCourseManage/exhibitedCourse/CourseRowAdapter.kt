/*
 * Shows one row per CourseItem category, with a title, a "more" view and a horizontal list of that
 * category's blocks. Binding feeds the category's classRooms into the row's own
 * CourseBlockAdapter. Block clicks are forwarded to the callback set by setOnItemClickListener,
 * and taps on the "more" view pass the category id and name to the callback set by
 * navigateToDetail. Both callbacks are read at click time.
 */
package com.zenritec.function.teacherCourseManage.exhibitedCourse

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.zenritec.chatui.R

class CourseRowAdapter : ListAdapter<CourseItem, CourseRowViewHolder>(DIFF_CALLBACK) {
    private var task: ((cb: CourseBlock?) -> Unit)? = null
    private var navigate: ((categoryId: Int?, categoryName: String?) -> Unit)? = null
    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CourseItem>() {
            override fun areItemsTheSame(oldItem: CourseItem, newItem: CourseItem): Boolean {
                return oldItem.id?.let{
                    it == newItem.id
                } ?: false
            }

            override fun areContentsTheSame(oldItem: CourseItem, newItem: CourseItem): Boolean {
                // Only the category name is compared, so changed classRooms under the same id and
                // name do not trigger a rebind; a null old name always counts as changed.
                return oldItem.categoryName?.let{
                    it == newItem.categoryName
                } ?: false
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseRowViewHolder {
        return LayoutInflater.from(parent.context).inflate(R.layout.item_rv_courses,parent,false).let{
            CourseRowViewHolder(it)
        }
    }

    override fun onBindViewHolder(holder: CourseRowViewHolder, position: Int) {
        val course = getItem(position)
        val cla = holder.rvContent?.adapter as? CourseBlockAdapter
        // Submitting null first clears the recycled nested list, so the new category's blocks are
        // inserted fresh instead of diffed against the previous row's blocks.
        cla?.submitList(null)
        cla?.submitList(course?.classRooms)
        // The nested listener is replaced on every bind and forwards the tapped block unchanged.
        cla?.setOnItemClickListener {
            task?.invoke(it)
        }
        holder.tvMore?.setOnClickListener {
            // course is captured per bind, so the reported id and name belong to the category
            // currently in this row.
            navigate?.invoke(course?.id,course?.categoryName)
        }
        holder.tvTitle?.let{
            it.text = course?.categoryName?:""
        }

    }

    fun setOnItemClickListener(task: ((cb: CourseBlock?) -> Unit)?){
        this.task = task
    }

    fun navigateToDetail(navigate: ((categoryId: Int?, categoryName: String?) -> Unit)?){
        this.navigate = navigate
    }
}
