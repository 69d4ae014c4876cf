/*
 * Fills one selectable course-option row from a LiveCourseOption: the name, the cover image, the
 * start time, three course-type labels, a checkbox and a mask over the configuration controls.
 * Every user action is passed to the optional OnEditLiveCourseListener along with the bound
 * option, and the binder itself never changes the option. A new state shows on screen only when
 * the option changes and the row is bound again.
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
import com.zenritec.function.teacherCourseSchedule.schedule.vo.LiveCourseOption
import com.zenritec.function.teacherCourseSchedule.schedule.vo.ScheduleCourseType
import me.drakeet.multitype.ItemViewBinder

class LiveCourseOptionItemBinder(private val onEditOptionListener: OnEditLiveCourseListener?) :
    ItemViewBinder<LiveCourseOption, LiveCourseOptionViewHolder>() {

    /**
     * The colours are parsed once for each binder instance instead of on every bind.
     */
    private val selectedLiveStyle = Color.parseColor("#FF694E")
    private val selectedHomeworkStyle = Color.parseColor("#56BE54")
    private val selectedLearningSelfStyle = Color.parseColor("#44D1D1")
    private val unselectedStyle = Color.parseColor("#DDDDDD")
    private val unselectedTextColor = Color.parseColor("#333333")
    private val selectedTextColor = Color.WHITE

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): LiveCourseOptionViewHolder {
        return LiveCourseOptionViewHolder(
            inflater.inflate(
                R.layout.item_add_scheduled_course_option,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: LiveCourseOptionViewHolder, option: LiveCourseOption) {
        // A null name becomes an empty string, so a recycled row never keeps the previous course's
        // name.
        holder.tvCourseName.text = option.courseName ?: ""
        // Only remote covers are loaded; anything else shows the blank placeholder
        if (option.courseCover?.startsWith("http") != true) {
            // The blank drawable is loaded into the view so that a recycled row drops its old
            // cover. The size is pinned to the view's current width and height.
            Glide.with(holder.ivCourseCover.context)
                .load(R.drawable.blank)
                .apply(
                    RequestOptions.overrideOf(holder.ivCourseCover.width,
                        holder.ivCourseCover.height
                    )
                )
                .into(holder.ivCourseCover)
        } else {
            Glide.with(holder.ivCourseCover.context)
                .load(option.courseCover)
                .apply(
                    RequestOptions.overrideOf(holder.ivCourseCover.width,
                        holder.ivCourseCover.height
                    )
                )
                .into(holder.ivCourseCover)
        }
        // A null or blank start time shows the placeholder text.
        holder.tvStartTime.text =
            "开始时间:${
                option.liveCourseStartTime?.takeIf { it.isNotBlank() } ?: "未设置"
            }"

        // On every bind the Live label gets the selected style and the other two labels get the
        // unselected style, whatever the option's type is.
        holder.tvLiveLabel.setBackgroundColor(selectedLiveStyle)
        holder.tvHomeworkLabel.setBackgroundColor(unselectedStyle)
        holder.tvLearningSelfLabel.setBackgroundColor(unselectedStyle)

        holder.tvLiveLabel.setTextColor(selectedTextColor)
        holder.tvHomeworkLabel.setTextColor(unselectedTextColor)
        holder.tvLearningSelfLabel.setTextColor(unselectedTextColor)

        // The listeners are set again on each bind so that they capture this option and not the
        // one the recycled holder showed before.
        holder.tvLiveLabel.setOnClickListener {
            onEditOptionListener?.onCheckCourseType(option,
                ScheduleCourseType.Live
            )
        }
        holder.tvHomeworkLabel.setOnClickListener {
            onEditOptionListener?.onCheckCourseType(option,
                ScheduleCourseType.Homework
            )
        }
        holder.tvLearningSelfLabel.setOnClickListener {
            onEditOptionListener?.onCheckCourseType(option,
                ScheduleCourseType.LearningSelf
            )
        }

        holder.checkedStatus.isChecked = option.isChecked
        // A checked row hides the mask and exposes its configuration controls. An unchecked row
        // stays covered.
        holder.vMaskConfigurations.visibility = if (option.isChecked) View.GONE else View.VISIBLE
        holder.tvEditStartTimeNav.setOnClickListener {
            onEditOptionListener?.onEditStartTime(option)
        }
        // The listener returns true for every event, so the checkbox never toggles itself. Only
        // the release (ACTION_UP) is reported, and isChecked changes when the row is rebound.
        holder.checkedStatus.setOnTouchListener { _, action ->
            if (action.actionMasked == MotionEvent.ACTION_UP) {
                onEditOptionListener?.onCheckedChange(option)
            }
            return@setOnTouchListener true
        }
    }
}
