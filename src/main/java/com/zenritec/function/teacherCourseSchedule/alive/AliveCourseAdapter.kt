/*
 * Shows CourseVO entries in a RecyclerView through ListAdapter, which compares each submitted list
 * with the previous one using DIFF_CALLBACK and rebinds only changed rows. Each row inflates
 * class_schedule_item, then loads the cover and fills the title, launch date, a property line
 * colored by the time tag, and the day number. The row's push button forwards its course to
 * editClassAction, which the owner assigns after creating the adapter.
 */
package com.zenritec.function.teacherCourseSchedule.alive

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.zenritec.function.teacherCourseSchedule.vo.CourseVO
import com.nostra13.universalimageloader.core.ImageLoader

class AliveCourseAdapter: ListAdapter<CourseVO, CourseViewHolder> (DIFF_CALLBACK){
    /**
     * Until the owner assigns this, taps on the push button do nothing.
     */
    var editClassAction: EditClassAction? = null


    interface EditClassAction{
        fun handleCoursePushAction(course:CourseVO)
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.class_schedule_item, parent, false)
        return CourseViewHolder(view)
    }
    private val colorMorning = Color.parseColor("#FFC51F")
    private val colorCourse = Color.parseColor("#51B1FF")
    private val colorEvening = Color.parseColor("#977AFF")
    private val colorHomework = Color.parseColor("#47B245")
    private val colorDefault = Color.parseColor("#333333")

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        val course = getItem(position)

        // A new listener is set on every bind, so a recycled holder always reports the course it
        // currently shows.
        holder.tvPush?.setOnClickListener {
            editClassAction?.handleCoursePushAction(course)
        }

        holder.ivCourseCover?.let { ImageLoader.getInstance().displayImage(course.cover ?: "", it, ImageUtils.displayoptions) }
        holder.tvCourseName?.text = course.doTitle ?: "未知课程"
        holder.tvCourseLaunchDate?.text = course.executeDate?: "学生自行安排"
        val property = "属性:${course.timeTag?.name ?: ""}"
        // The duration suffix appears only for a positive value: expiredTime 24 yields
        // "(有效时长:24小时)", while null or 0 yields an empty suffix.
        val expiredTime = if (course.expiredTime != null && course.expiredTime!!.toInt() > 0) "(有效时长:${course.expiredTime}小时)" else ""
        // Text color by time tag id
        val color = when(course.timeTag?.id){
                    // A missing time tag or an id other than the four listed falls to
                    // colorDefault.
                    100 -> colorMorning
                    300 -> colorCourse
                    500 -> colorEvening
                    900 -> colorHomework
                    else -> colorDefault
                }
        holder.tvProperty?.text = property+expiredTime
        holder.tvProperty?.setTextColor(color)
        holder.tvOrderNo?.text = "第${course.doDay}天"
    }



    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CourseVO>() {
            override fun areItemsTheSame(oldItem: CourseVO, newItem: CourseVO): Boolean {
                // Rows match by id. A null old id gives false, so such a row is always treated as
                // removed and re-added rather than updated.
                return oldItem.id?.equals(newItem.id) ?: false
            }

            override fun areContentsTheSame(oldItem: CourseVO, newItem: CourseVO): Boolean {
                // Uses CourseVO's equals to decide whether a matched row needs rebinding.
                return oldItem == newItem
            }
        }
    }
}
