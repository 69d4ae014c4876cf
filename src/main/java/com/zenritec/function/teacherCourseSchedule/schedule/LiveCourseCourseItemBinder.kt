/*
 * Binds a LiveCourseVO into the same item_scheduled_course row layout, held by a
 * LiveCourseViewHolder. onBindViewHolder fills the name, cover, live start time and completion
 * label. It always labels the badge as live and passes taps on the options icon to the optional
 * onExpandOptions callback with the bound course.
 */
package com.zenritec.function.teacherCourseSchedule.schedule

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenritec.chatui.R
import com.zenritec.function.teacherCourseSchedule.schedule.vo.LiveCourseVO

import me.drakeet.multitype.ItemViewBinder

class LiveCourseCourseItemBinder(val onExpandOptions:((item:LiveCourseVO)->Unit)?):
    ItemViewBinder<LiveCourseVO, LiveCourseViewHolder>() {

    private val liveStyle=Color.parseColor("#FF694E")

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): LiveCourseViewHolder {
        return LiveCourseViewHolder(inflater.inflate(R.layout.item_scheduled_course,parent,false))
    }

    override fun onBindViewHolder(
        holder: LiveCourseViewHolder,
        course: LiveCourseVO
    ) {
        holder.tvCourseName.text=course.courseName?:""
        var isPicLoaded=false

        // The cover is loaded only for a non-null value starting with "http". Anything else loads
        // the blank drawable, so a reused row drops its previous image.
        if(course.courseCover!=null){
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

        // Blank and null liveCourseStartTime both map to null here and show the not-set text.
        holder.tvStartTime.text=when(course.liveCourseStartTime?.takeIf { it.isNotBlank() }){
            null->"直播时间:未设置"
            else->"直播时间:${course.liveCourseStartTime}"
        }


        // The badge text and colour are fixed, since every item this binder receives is a live
        // course.
        holder.tvScheduledCourseType.text="直播"
        holder.tvScheduledCourseType.setBackgroundColor(liveStyle)
        // The listener is replaced on every bind so that it captures this course, not one from a
        // row this holder showed before.
        holder.ivExpandOptions.setOnClickListener {
            onExpandOptions?.invoke(course)
        }
        holder.tvLabelComplete.visibility=
            if(course.completed)View.VISIBLE
            else View.GONE
    }

}
