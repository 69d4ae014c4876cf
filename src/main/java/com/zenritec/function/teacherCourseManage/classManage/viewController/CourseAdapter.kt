/*
 * Shows arranged courses in a RecyclerView list and turns every gesture on a row into a call on
 * the optional EditClassAction that the owner assigns. Row identity and change detection come from
 * the diff callback, so submitted lists are animated per item. Each bind reattaches listeners that
 * capture that row's course and position, then fills the cover, title, summary, day and time
 * texts. While editClassAction is null, taps and long presses do nothing.
 */
package com.zenritec.function.teacherCourseManage.classManage.viewController

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.zenritec.function.teacherCourseManage.classManage.vo.ArrangedCourseVO
import com.nostra13.universalimageloader.core.ImageLoader

class CourseAdapter:ListAdapter<ArrangedCourseVO, CourseViewHolder>(DIFF_CALLBACK) {

    var editClassAction: EditClassAction? = null

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ArrangedCourseVO>() {
            // Rows count as the same item when ids match, and their contents are compared with
            // equals.
            override fun areItemsTheSame(oldItem: ArrangedCourseVO, newItem: ArrangedCourseVO) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: ArrangedCourseVO, newItem: ArrangedCourseVO) = oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_arranged_course,parent,false)
        return CourseViewHolder(view)
    }

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        val course = getItem(position)
        // Returning false reports the long press as not consumed.
        holder.itemView.setOnLongClickListener {
            // The position passed is the one this row had when it was bound.
            editClassAction?.handleCourseDeleteAction(course,position)
            false
        }
        holder.tvTime?.setOnClickListener {
            // The tapped view is passed along with the course.
            editClassAction?.handleCourseHourEditAction(course,it)
        }
        holder.tvAdd?.setOnClickListener {
            editClassAction?.handleCourseDayIncreaseAction(course)
        }
        holder.tvMinus?.setOnClickListener {
            editClassAction?.handleCourseDayReduceAction(course)
        }
        holder.tvPush?.setOnClickListener {
            editClassAction?.handleCoursePushAction(course)
        }
        holder.etDay?.setText("${course.doDay}")
        holder.etDay?.setOnClickListener {
            editClassAction?.handleCourseDayEdition(course)
        }
        holder.ivCourseCover?.let {
            // A missing cover is passed to the loader as an empty string.
            ImageLoader.getInstance().displayImage(course.cover?:"",it, ImageUtils.displayoptions)
        }
        holder.tvCourseName?.setText(course.doTitle?:"未知课程")
        holder.tvCourseSummary?.setText(course.summary?:"")
        // Falls back to a prompt label when the course has no time tag or the tag has no name.
        holder.tvTime?.setText(course.timeTag?.name?:"请选择")
    }

    /**
     * Receives every row action, each with the course it concerns.
     */
    interface EditClassAction{
        fun handleCourseHourEditAction(vo:ArrangedCourseVO,view: View)
        fun handleCourseDayIncreaseAction(vo:ArrangedCourseVO)
        fun handleCourseDayReduceAction(vo:ArrangedCourseVO)
        fun handleCourseDeleteAction(vo:ArrangedCourseVO,position: Int)
        fun handleCourseDayEdition(vo: ArrangedCourseVO)
        fun handleCoursePushAction(vo: ArrangedCourseVO)
    }


}
