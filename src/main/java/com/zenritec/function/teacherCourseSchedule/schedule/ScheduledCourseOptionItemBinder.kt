/*
 * Binds each DefaultScheduleCourseOption to a ScheduledCourseOptionViewHolder row in a multitype
 * list, showing the option's cover, name, start and end time, course type labels and checked
 * state. The binder never changes the option itself. Every tap on a type label, a time edit nav or
 * the checkbox is passed to the nullable OnEditOptionListener, which is expected to update the
 * data and rebind. Holders are recycled, so each bind sets every colour, visibility and listener
 * again, and nothing carries over from a previous row.
 */
package com.zenritec.function.teacherCourseSchedule.schedule

import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenritec.chatui.R
import com.zenritec.function.teacherCourseSchedule.schedule.vo.DefaultScheduleCourseOption
import com.zenritec.function.teacherCourseSchedule.schedule.vo.ScheduleCourseType

import me.drakeet.multitype.ItemViewBinder

/**
 * The listener may be null, in which case every tap in the row is ignored.
 */
class ScheduledCourseOptionItemBinder(private val onEditOptionListener: OnEditOptionListener?) :
    ItemViewBinder<DefaultScheduleCourseOption, ScheduledCourseOptionViewHolder>() {
    private val selectedLiveStyle = Color.parseColor("#FF694E")
    private val selectedHomeworkStyle = Color.parseColor("#56BE54")
    private val selectedLearningSelfStyle = Color.parseColor("#44D1D1")
    private val unselectedStyle = Color.parseColor("#DDDDDD")
    private val unselectedTextColor = Color.parseColor("#333333")
    private val selectedTextColor = Color.WHITE
    override fun onBindViewHolder(
        holder: ScheduledCourseOptionViewHolder,
        option: DefaultScheduleCourseOption
    ) {
        holder.tvCourseName.text = option.courseName ?: ""
        // Only a cover starting with "http" is loaded as a remote image; a null or other value
        // loads the blank drawable, which also replaces any image left in a recycled holder.
        if (option.courseCover?.startsWith("http") == true) {
            Glide.with(holder.ivCourseCover.context)
                .load(option.courseCover)
                .apply(
                    RequestOptions.overrideOf(
                        holder.ivCourseCover.width,
                        holder.ivCourseCover.height
                    )
                )
                .into(holder.ivCourseCover)
        } else {
            Glide.with(holder.ivCourseCover.context)
                .load(R.drawable.blank)
                .apply(
                    RequestOptions.overrideOf(
                        holder.ivCourseCover.width,
                        holder.ivCourseCover.height
                    )
                )
                .into(holder.ivCourseCover)
        }
        // A null or blank start time falls back to the placeholder text: for "  ", run returns
        // null and the elvis picks the placeholder.
        holder.tvStartTime.text =
            "开始时间:" + (option.startTime?.run { if (isBlank()) null else this }
                ?: "未设置")
        holder.tvEndTime.text = "截止时间:" + (option.endTime?.run { if (isBlank()) null else this }
            ?: "未设置")
        holder.tvLiveLabel.setBackgroundColor(unselectedStyle)
        // Homework and LearningSelf labels get their own colour with white text only when
        // courseType matches; otherwise they take the grey background and dark text.
        holder.tvHomeworkLabel.setBackgroundColor(if (option.courseType == ScheduleCourseType.Homework) selectedHomeworkStyle else unselectedStyle)
        holder.tvLearningSelfLabel.setBackgroundColor(if (option.courseType == ScheduleCourseType.LearningSelf) selectedLearningSelfStyle else unselectedStyle)
        holder.tvLiveLabel.setTextColor(unselectedTextColor)
        holder.tvHomeworkLabel.setTextColor(if (option.courseType == ScheduleCourseType.Homework) selectedTextColor else unselectedTextColor)
        holder.tvLearningSelfLabel.setTextColor(if (option.courseType == ScheduleCourseType.LearningSelf) selectedTextColor else unselectedTextColor)
        // Each listener captures the option from this bind, so setting them again on every bind
        // keeps a recycled row from reporting its old item.
        holder.tvLiveLabel.setOnClickListener { onEditOptionListener?.onCheckCourseType(option, ScheduleCourseType.Live) }
        holder.tvHomeworkLabel.setOnClickListener { onEditOptionListener?.onCheckCourseType(option, ScheduleCourseType.Homework) }
        holder.tvLearningSelfLabel.setOnClickListener { onEditOptionListener?.onCheckCourseType(option, ScheduleCourseType.LearningSelf) }
        holder.checkedStatus.isChecked = option.isChecked
        // The mask covers the row's settings while the option is unchecked and is removed once it
        // is checked.
        holder.vMaskConfigurations.visibility = if (option.isChecked) View.GONE else View.VISIBLE
        holder.tvEditStartTimeNav.setOnClickListener { onEditOptionListener?.onEditStartTime(option) }
        holder.tvEditEndTimeNav.setOnClickListener { onEditOptionListener?.onEditEndTime(option) }
        // Consume all touches so the checked state is only changed through the listener
        holder.checkedStatus.setOnTouchListener { v, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                // Reporting only on ACTION_UP gives one callback per tap rather than one per touch
                // event.
                onEditOptionListener?.onCheckedChange(option)
            }
            return@setOnTouchListener true
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the item view itself; the parent only
     * supplies layout params.
     */
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ScheduledCourseOptionViewHolder {
        return ScheduledCourseOptionViewHolder(
            inflater.inflate(
                R.layout.item_add_scheduled_course_option,
                parent,
                false
            )
        )
    }
}
