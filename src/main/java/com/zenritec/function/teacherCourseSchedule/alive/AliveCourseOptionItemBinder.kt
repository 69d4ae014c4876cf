/*
 * Binds AliveCourseOptionVO items into checkable course-option rows for a MultiType list and
 * routes every user action to the supplied EditClassAction. Each row shows the cover, title,
 * summary, a colored property line and a day counter with add, minus and edit controls. The check
 * box never toggles itself. Its touch listener consumes the touch and reports the release, and the
 * shown state comes only from item.isChecked. The owner must therefore update the item and rebind
 * before a change appears.
 */
package com.zenritec.function.teacherCourseSchedule.alive

import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.zenritec.chatui.R
import com.zenritec.chatui.utils.ImageUtils
import com.zenritec.function.teacherCourseSchedule.alive.vo.AliveCourseOptionVO
import com.nostra13.universalimageloader.core.ImageLoader

import me.drakeet.multitype.ItemViewBinder

/**
 * With a null editClassAction, every control in the row does nothing.
 */
class AliveCourseOptionItemBinder(private val editClassAction: EditClassAction?): ItemViewBinder<AliveCourseOptionVO, AliveCourseOptionViewHolder>()  {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): AliveCourseOptionViewHolder = AliveCourseOptionViewHolder(inflater.inflate(R.layout.checkable_add_course_option,parent,false))

    private val colorMorning = Color.parseColor("#FFC51F")
    private val colorCourse = Color.parseColor("#51B1FF")
    private val colorEvening = Color.parseColor("#977AFF")
    private val colorHomework = Color.parseColor("#47B245")
    private val colorDefault = Color.parseColor("#333333")
    override fun onBindViewHolder(holder: AliveCourseOptionViewHolder, item: AliveCourseOptionVO) {
        val course = item.courseVO
        holder.tvAdd?.setOnClickListener {
            editClassAction?.handleCourseDayIncreaseAction(course)
        }
        holder.tvMinus?.setOnClickListener {
            editClassAction?.handleCourseDayReduceAction(course)
        }
        // The day count is display-only here; changing it goes through handleCourseDayEdition or
        // the add and minus buttons.
        holder.etDay?.text = course.doDay.toString()
        holder.etDay?.setOnClickListener {
            editClassAction?.handleCourseDayEdition(course)
        }

        holder.ivCourseCover?.let { ImageLoader.getInstance().displayImage(course.cover ?: "", it, ImageUtils.displayoptions) }
        holder.tvCourseName?.text = course.doTitle ?: "未知课程"
        val property = "属性:${course.timeTag?.name ?: ""}"
        // Same rule as the schedule list: expiredTime 12 gives "(有效时长:12小时)", while null or 0
        // gives nothing.
        val expiredTime = if (course.expiredTime != null && course.expiredTime!!.toInt() > 0) "(有效时长:${course.expiredTime}小时)" else ""
        // Text color by time tag id
        val color = when(course.timeTag?.id){
            100 -> colorMorning
            300 -> colorCourse
            500 -> colorEvening
            900 -> colorHomework
            else -> colorDefault
        }
        holder.tvProperty?.text = property+expiredTime
        holder.tvProperty?.setTextColor(color)

        holder.vEditPropertyNav?.setOnClickListener {
            // The tapped view is passed along with the course.
            editClassAction?.handleCourseHourEditAction(course, it)
        }

            // Returning true consumes every event, so the box's own click toggle never runs. Only
            // ACTION_UP reports, once per gesture; a cancelled gesture reports nothing.
            holder.checkedStatus?.setOnTouchListener(object : View.OnTouchListener{
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when(event.actionMasked){
                        MotionEvent.ACTION_UP->{
                            editClassAction?.onCheckedChange(course)
                        }
                    }
                    return true
                }

            })
        // Reapplied on each bind, because a recycled holder may still show another item's state.
        holder.checkedStatus?.isChecked = item.isChecked



        // Checked items hide the mask, and unchecked items are covered by it.
        holder.vMask?.visibility = if(item.isChecked) View.INVISIBLE else View.VISIBLE
        holder.tvCourseSummary?.text = item.courseVO.summary?:""
    }

}
