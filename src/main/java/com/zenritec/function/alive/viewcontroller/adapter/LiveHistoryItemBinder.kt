/*
 * Binds a LiveCourseHistoryVO to a history row showing a cover image, the course name, the
 * creation time and an optional colored type tag. A tap on the row passes the item to the click
 * callback given at construction.
 */
package com.zenritec.function.alive.viewcontroller.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenritec.chatui.R
import com.zenritec.function.alive.model.LiveCourseHistoryVO
import me.drakeet.multitype.ItemViewBinder

/**
 * onItemClick may be null, in which case tapping a row does nothing.
 */
class LiveHistoryItemBinder(private val onItemClick: ((LiveCourseHistoryVO) -> Unit)?) :
    ItemViewBinder<LiveCourseHistoryVO, LiveHistoryViewHolder>() {

    private val colorLive: Int = Color.parseColor("#FF694E")
    private val colorHomework: Int = Color.parseColor("#56BE54")
    private val colorLearningSelf: Int = Color.parseColor("#44D1D1")

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): LiveHistoryViewHolder {
        val view: View = inflater.inflate(R.layout.item_live_history, parent, false)
        return LiveHistoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: LiveHistoryViewHolder, item: LiveCourseHistoryVO) {
        // Only covers starting with "http" are loaded from the network, sized to the image view's
        // current dimensions. A null or other value shows the bundled blank drawable, which also
        // replaces a cover left over from a recycled row.
        if (item.cover != null && item.cover!!.startsWith("http")) {
            Glide.with(holder.itemView.context)
                .load(item.cover)
                .apply(
                    RequestOptions.overrideOf(
                        holder.ivCourseCover.width,
                        holder.ivCourseCover.height
                    )
                )
                .into(holder.ivCourseCover)
        } else {
            Glide.with(holder.itemView.context)
                .load(R.drawable.blank)
                .into(holder.ivCourseCover)
        }

        // A null course name shows as empty text.
        holder.tvCourseName.text = item.courseName ?: ""
        holder.tvCreateTime.text = item.createTime

        val doSlot = item.doSlot
        // Only the three codes handled below get a tag. For example, 700 shows "直播" on the live
        // color, and any other value hides the tag.
        if (doSlot == 200 || doSlot == 700 || doSlot == 900) {
            var courseProperty = ""
            var bgColor: Int? = null
            when (doSlot) {
                200 -> {
                    courseProperty = "自习"
                    bgColor = colorLearningSelf
                }
                700 -> {
                    courseProperty = "直播"
                    bgColor = colorLive
                }
                900 -> {
                    courseProperty = "作业"
                    bgColor = colorHomework
                }
            }
            if (courseProperty.isNotBlank() && bgColor != null) {
                holder.tvCourseProperty.visibility = View.VISIBLE
                holder.tvCourseProperty.text = courseProperty
                holder.tvCourseProperty.setBackgroundColor(bgColor)
            } else {
                holder.tvCourseProperty.visibility = View.GONE
            }
        } else {
            // The tag must be hidden explicitly because rows are recycled. Without this, an item
            // with no tag would keep the previous item's label.
            holder.tvCourseProperty.visibility = View.GONE
        }

        // The listener is replaced on every bind, so it always captures the item the row currently
        // shows.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(item)
        }
    }
}
