/*
 * Shows CourseModel items in a RecyclerView through ListAdapter, which diffs each submitted list
 * with DIFF_CALLBACK. Each row gets its cover loaded through ImageLoader and text fields with
 * placeholder text when values are missing. A click hands that row's model to the callback set
 * through setOnItemClickListener.
 */
package com.zenritec.function.teacherCourseManage.courseCategory

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.nostra13.universalimageloader.core.ImageLoader

class SearchedCourseListAdapter :
    ListAdapter<CourseModel, SearchedCourseViewHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CourseModel>() {
            // A null id never matches anything, so such rows are always treated as removed and
            // re-added.
            override fun areItemsTheSame(oldItem: CourseModel, newItem: CourseModel): Boolean {
                return oldItem.id?.equals(newItem.id) ?: false
            }

            // id and createTime are left out. Only fields shown on screen decide whether a row is
            // rebound.
            override fun areContentsTheSame(oldItem: CourseModel, newItem: CourseModel): Boolean {
                return oldItem.teacherId == newItem.teacherId &&
                    oldItem.name == newItem.name &&
                    oldItem.description == newItem.description &&
                    oldItem.cover == newItem.cover &&
                    oldItem.teacherName == newItem.teacherName
            }
        }
    }

    /**
     * While this is null, clicks on rows do nothing.
     */
    private var task: ((CourseModel) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchedCourseViewHolder {
        return SearchedCourseViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.search_local_course_list_item,
                parent,
                false
            )
        )
    }

    /**
     * Any view missing from the inflated layout is null and is skipped through the safe calls.
     */
    override fun onBindViewHolder(holder: SearchedCourseViewHolder, position: Int) {
        val courseModel  = getItem(position)
        holder.ivCourseCover?.let {
            ImageLoader.getInstance().displayImage(courseModel?.cover ?: "", it, ImageUtils.displayoptions)
        }
        holder.tvCourseName?.text = courseModel?.name ?: "未知"
        holder.tvDescription?.text = ("简介:"+(courseModel?.description ?: "暂无"))
        holder.tvTeacherName?.text = ("老师:"+(courseModel?.teacherName ?: "未知"))
        // The listener is replaced on every bind and captures this position's model, so a recycled
        // view reports its current item.
        holder.itemView.setOnClickListener {
            task?.invoke(courseModel)
        }
    }

    /**
     * The callback is read at click time, so setting it after rows are bound still applies to
     * them.
     */
    fun setOnItemClickListener(task:((CourseModel)->Unit)?){
        this.task = task
    }
}
