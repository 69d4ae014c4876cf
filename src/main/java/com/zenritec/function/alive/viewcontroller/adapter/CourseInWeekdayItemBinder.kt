/*
 * Binds each CourseInWeekday to a row with a weekday checkbox and four times cut at their last
 * colon, and passes taps back through two hooks the owner sets. The checkbox never toggles by
 * itself. It only reports the tap, so the owner must update the item and rebind for the box to
 * change. The three editable time cells call OnEditTimeListener only while the weekday is checked.
 * All four times turn grey when it is not.
 */
package com.zenritec.function.alive.viewcontroller.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.function.student.vo.CourseInWeekday
import me.drakeet.multitype.ItemViewBinder

class CourseInWeekdayItemBinder : ItemViewBinder<CourseInWeekday, CourseInWeekdayViewHolder>() {
    private val validColor = Color.parseColor("#5b5b5b")
    private val invalidColor = Color.parseColor("#999999")

    /**
     * Both hooks are optional. While they are null, taps are ignored. They are read when a tap
     * happens, not at bind time, so setting them later still affects rows that are already bound.
     */
    var handleWeekdayCheckChangeAction: ((CourseInWeekday) -> Unit)? = null
    var onEditTimeListener: OnEditTimeListener? = null

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): CourseInWeekdayViewHolder {
        // Inflates from the parent's context rather than the supplied inflater, without attaching,
        // as RecyclerView requires.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_course_in_weekday, parent, false)
        return CourseInWeekdayViewHolder(itemView = view)
    }

    override fun onBindViewHolder(holder: CourseInWeekdayViewHolder, item: CourseInWeekday) {
        holder.weekDayIsCheck.isChecked = item.weekDay.isChecked
        // Returning true consumes every touch, so the checkbox's own click toggle never runs. Its
        // checked state comes only from the line above, on each bind.
        holder.weekDayIsCheck.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                handleWeekdayCheckChangeAction?.invoke(item)
            }
            true
        }
        holder.weekday.text = item.weekDay.name

        // Drops everything from the last colon on, for example "08:30:00" becomes "08:30". A null
        // time shows as an empty string.
        val mTimeText =
            item.mtime?.timeStr?.let { it.subSequence(0, it.lastIndexOf(":")) } ?: ""
        holder.mTime.text = mTimeText
        holder.mTime.setTextColor(if (item.weekDay.isChecked) validColor else invalidColor)
        // Listeners are replaced on every bind, so a reused row always reports the item it
        // currently shows.
        holder.mTimeContainer.setOnClickListener {
            if (item.weekDay.isChecked) {
                onEditTimeListener?.handleEditMTimeAction(item)
            }
        }

        val cTimeText =
            item.ctime?.timeStr?.let { it.subSequence(0, it.lastIndexOf(":")) } ?: ""
        holder.cTime.text = cTimeText
        holder.cTime.setTextColor(if (item.weekDay.isChecked) validColor else invalidColor)
        holder.cTimeContainer.setOnClickListener {
            if (item.weekDay.isChecked) {
                onEditTimeListener?.handleEditCTimeAction(item)
            }
        }

        val eTimeText =
            item.etime?.timeStr?.let { it.subSequence(0, it.lastIndexOf(":")) } ?: ""
        holder.eTime.text = eTimeText
        holder.eTime.setTextColor(if (item.weekDay.isChecked) validColor else invalidColor)
        holder.eTimeContainer.setOnClickListener {
            if (item.weekDay.isChecked) {
                onEditTimeListener?.handleEditETimeAction(item)
            }
        }

        val liveTimeStr =
            item.liveTime?.timeStr?.let { it.subSequence(0, it.lastIndexOf(":")) } ?: ""
        // A trimmed time starting with "25" is shown as the fixed label instead of a clock time.
        // The live time has no tap handler, so it cannot be edited from this row.
        holder.liveTime.text = if (liveTimeStr.startsWith("25")) "无直播" else liveTimeStr
        holder.liveTime.setTextColor(if (item.weekDay.isChecked) validColor else invalidColor)
    }

    /**
     * Implemented by the owner to open an editor for one of the three editable times of the tapped
     * item.
     */
    interface OnEditTimeListener {
        fun handleEditMTimeAction(item: CourseInWeekday)
        fun handleEditCTimeAction(item: CourseInWeekday)
        fun handleEditETimeAction(item: CourseInWeekday)
    }
}
