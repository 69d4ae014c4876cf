/*
 * Binds a DefaultScheduleCourseVO into a scheduled-course list row. onCreateViewHolder inflates
 * item_scheduled_course into a ScheduledCourseViewHolder, and onBindViewHolder fills that holder's
 * name, cover, start and end time, type badge and completion label from one course. Each
 * visibility it touches is set on every branch, so a recycled row does not keep a previous
 * course's state. Taps on the options icon call the optional onExpandOptions callback with the
 * bound course.
 */
package com.zenritec.function.teacherCourseSchedule.schedule

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenritec.chatui.R
import com.zenritec.function.teacherCourseSchedule.schedule.vo.DefaultScheduleCourseVO
import com.zenritec.function.teacherCourseSchedule.schedule.vo.ScheduleCourseType

import kotlin.NoWhenBranchMatchedException

import me.drakeet.multitype.ItemViewBinder

class DefaultScheduledCourseItemBinder(val onExpandOptions:((item:DefaultScheduleCourseVO)->Unit)?):
    ItemViewBinder<DefaultScheduleCourseVO, ScheduledCourseViewHolder>() {

    /**
     * Badge background colours, picked by course type in the when below. They are parsed once per
     * binder rather than on each bind.
     */
    private val liveStyle=Color.parseColor("#FF694E")
    private val homeworkStyle=Color.parseColor("#56BE54")
    private val learningSelfStyle=Color.parseColor("#44D1D1")

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ScheduledCourseViewHolder {
        return ScheduledCourseViewHolder(inflater.inflate(R.layout.item_scheduled_course,parent,false))
    }

    override fun onBindViewHolder(
        holder: ScheduledCourseViewHolder,
        course: DefaultScheduleCourseVO
    ) {
        holder.tvCourseName.text=course.courseName?:""
        // Set only when a remote cover load is started. Otherwise the blank drawable is loaded, so
        // a reused ImageView does not keep the old cover.
        var isPicLoaded=false

        if(course.courseCover!=null){
            // Only values starting with "http" are loaded. Any other value, such as an empty
            // string or a local path, falls through to the blank drawable.
            if (course.courseCover!!.startsWith("http")) {
                Glide.with(holder.ivCourseCover.context).load(course.courseCover).apply(
                    RequestOptions.overrideOf(
                        holder.ivCourseCover.width,
                        holder.ivCourseCover.height
                    )
                ).into(holder.ivCourseCover)
                isPicLoaded = true
            }
        }
        if(!isPicLoaded){
            Glide.with(holder.ivCourseCover.context).load(R.drawable.blank)
                .apply(
                RequestOptions.overrideOf(
                    holder.ivCourseCover.width,
                    holder.ivCourseCover.height
                )
            ).into(holder.ivCourseCover)
        }

        // takeIf turns a blank string into null, so both a null and a whitespace-only time show
        // the not-set text.
        holder.tvStartTime.text=when(course.startTime?.takeIf { it.isNotBlank() }){
            null->"开始时间:未设置"
            else->"开始时间:${course.startTime}"
        }

        // Live courses hide the end time with INVISIBLE, which keeps its layout space. Other types
        // set it back to VISIBLE because the holder may have shown a live row before.
        if(course.courseType==ScheduleCourseType.Live){
            holder.tvEndTime.visibility=View.INVISIBLE
        } else{
            holder.tvEndTime.text=when(course.endTime?.takeIf { it.isNotBlank() }){
                null->"截止时间:未设置"
                else->"截止时间:${course.endTime}"
            }
            holder.tvEndTime.visibility=View.VISIBLE
        }


        // A null course type hides the badge with GONE. The elvis in the colour when re-reads the
        // property and throws only if it reads null there.
        course.courseType?.let {
            holder.tvScheduledCourseType.visibility=View.VISIBLE
            holder.tvScheduledCourseType.text=when(it){
                ScheduleCourseType.Live ->"直播"
                ScheduleCourseType.LearningSelf ->"自习"
                ScheduleCourseType.Homework ->"作业"
            }
            holder.tvScheduledCourseType.setBackgroundColor(
                when(course.courseType?:throw NoWhenBranchMatchedException()){
                    ScheduleCourseType.Live ->liveStyle
                    ScheduleCourseType.LearningSelf ->learningSelfStyle
                    ScheduleCourseType.Homework ->homeworkStyle
                }
            )
        }?:let{
            holder.tvScheduledCourseType.visibility=View.GONE
        }
        // The listener is replaced on every bind so that it captures this course.
        holder.ivExpandOptions.setOnClickListener {
            onExpandOptions?.invoke(course)
        }
        holder.tvLabelComplete.visibility=
            if(course.completed)View.VISIBLE
            else View.GONE
    }

}
