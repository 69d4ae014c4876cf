/*
 * Binds LiveCourseOption items into list rows for a multi-type RecyclerView adapter. Checkbox and
 * edit-time taps go to an optional OnCourseEditListener, which the owner sets.
 */
package com.zenritec.function.teacherCourseSchedule.viewcontroller

import android.view.LayoutInflater
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.zenritec.chatui.R
import com.zenritec.function.teacherCourseSchedule.vo.LiveCourseOption

import me.drakeet.multitype.ItemViewBinder

class LiveCourseItemBinder :
    ItemViewBinder<LiveCourseOption, LiveCourseViewHolder>() {

    /**
     * Null until setOnCourseEditListener is called. Taps before that do nothing.
     */
    private var onCourseEditListener: OnCourseEditListener? = null
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LiveCourseViewHolder {
        val root = inflater.inflate(R.layout.item_live_course_picker, parent, false)
        return LiveCourseViewHolder(root)
    }

    override fun onBindViewHolder(holder: LiveCourseViewHolder, item: LiveCourseOption) {
        holder.ivCheckStatus.setImageResource(
            if (item.isChecked) {
                R.drawable.ic_checked_light_orange
            } else {
                R.drawable.ic_unchecked
            }
        )

        // Listeners are reset on every bind so a recycled holder reports the item it now shows,
        // not an earlier one.
        holder.ivCheckStatus.setOnClickListener {
            onCourseEditListener?.onItemCheck(item)
        }

        // Only covers whose text starts with "http" are loaded by Glide. Null or any other value,
        // such as a bare file name, shows the blank drawable instead.
        if (item.courseCover?.startsWith("http") == true) {
            Glide
                .with(holder.itemView.context)
                .load(item.courseCover)
                .into(holder.ivCourseCover)
        } else {
            holder.ivCourseCover.setImageResource(R.drawable.blank)
        }

        holder.tvModifyLaunchTimeNav.setOnClickListener {
            onCourseEditListener?.onModifyTime(item)
        }

        // A blank or whitespace-only name falls back to the unknown-course label. For example, "
        // " shows the fallback text.
        holder.tvCourseName.text = item.courseName.takeIf {
            it.isNotBlank()
        }?.run {
            this
        } ?: "未知课程"

        // A null or blank launch time shows as empty text so a recycled row does not keep an old
        // time.
        holder.tvLaunchTime.text = item.liveDodate?.takeIf {
            it.isNotBlank()
        }?.run {
            this
        }?:""

    }

    fun setOnCourseEditListener(onCourseEditListener: OnCourseEditListener){
        this.onCourseEditListener = onCourseEditListener
    }

    interface OnCourseEditListener{
        fun onItemCheck(option: LiveCourseOption)

        fun onModifyTime(option: LiveCourseOption)
    }
}
