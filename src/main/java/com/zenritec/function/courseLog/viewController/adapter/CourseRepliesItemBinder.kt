/*
 * Binds each ReplyRecordVO into a card inflated from item_course_log_outline, showing its date, a
 * fixed cover drawable and its course name. Tapping the card passes the bound record to the
 * callback last given to onItemClick. If no callback is set, taps do nothing.
 */
package com.zenritec.function.courseLog.viewController.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.zenritec.chatui.R
import com.zenritec.function.courseLog.vo.ReplyRecordVO
import me.drakeet.multitype.ItemViewBinder

class CourseRepliesItemBinder : ItemViewBinder<ReplyRecordVO, CourseRepliesItemViewHolder>() {

    private var handleItemClick: ((item: ReplyRecordVO) -> Unit)? = null

    /**
     * Replaces any earlier callback. Passing null turns later taps into no-ops.
     */
    fun onItemClick(handleItemClick: ((item: ReplyRecordVO) -> Unit)?) {
        this.handleItemClick = handleItemClick
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CourseRepliesItemViewHolder {
        return CourseRepliesItemViewHolder(inflater.inflate(R.layout.item_course_log_outline, parent, false))
    }

    override fun onBindViewHolder(holder: CourseRepliesItemViewHolder, item: ReplyRecordVO) {
        holder.tvTitle?.apply {
            text = item.date
        }
        holder.ivCover?.apply {
            Glide.with(holder.itemView.context).load(R.drawable.course_vlog_bg).into(this)
        }
        holder.tvCourseName.apply {
            // Null, empty and whitespace-only names all fall back to the same fixed label. For
            // example, "  " shows the label, not a blank line.
            text = item.courseName?.takeIf { it.isNotBlank() } ?: "未知课程"
        }
        holder.container.apply {
            // The listener is set again on every bind, so a recycled card reports the item it now
            // shows.
            setOnClickListener {
                handleItemClick?.invoke(item)
            }
        }
    }
}
