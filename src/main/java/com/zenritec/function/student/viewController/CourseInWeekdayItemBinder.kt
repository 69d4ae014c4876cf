/*
 * Binds each CourseInWeekday to one row of a multitype list. The row shows the weekday, a checkbox
 * and four times, each cut at its last colon. Changes go out through two callbacks that the host
 * sets. The checkbox action fires when a touch is released. The OnEditTimeListener handlers fire
 * only while the day is checked, and that same checked flag picks the text color of every time.
 */
package com.zenritec.function.student.viewController

import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.zenritec.chatui.R
import com.zenritec.function.student.vo.CourseInWeekday

import me.drakeet.multitype.ItemViewBinder

class CourseInWeekdayItemBinder :ItemViewBinder<CourseInWeekday,CourseInWeekdayViewHolder>(){

    /**
     * Gets the whole item, so the receiver decides how the checked state changes; the list must be
     * rebound before the box shows the new state.
     */
    private var handleWeekdayCheckChangeAction:((CourseInWeekday)-> Unit)?=null
    fun setHandleWeekdayCheckChangeAction(action:((CourseInWeekday)-> Unit)?){ handleWeekdayCheckChangeAction = action }
    /**
     * The darker gray is for times of checked days and the lighter one below is for unchecked
     * days.
     */
    private val validColor = Color.parseColor("#5b5b5b")
    private val invalidColor = Color.parseColor("#999999")
    private var onEditTimeListener:OnEditTimeListener?=null
    fun setOnEditTimeListener(listener:OnEditTimeListener?){ onEditTimeListener = listener }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CourseInWeekdayViewHolder {
        // Inflated against the parent but not attached, so RecyclerView can attach it and the
        // parent's layout params still apply.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_course_in_weekday,parent,false)
        return CourseInWeekdayViewHolder(view)
    }

    override fun onBindViewHolder(holder: CourseInWeekdayViewHolder, item: CourseInWeekday) {
        holder.weekDayIsCheck.isChecked=item.weekDay.isChecked
        // Returning true consumes every touch, so the checkbox never toggles itself and only shows
        // item.weekDay.isChecked from the latest bind.
        holder.weekDayIsCheck.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                handleWeekdayCheckChangeAction?.invoke(item)
            }
            true
        }

        holder.weekday.text=item.weekDay.name
        // Keeps the text before the last colon, so "08:30:00" becomes "08:30". A null time or
        // timeStr shows an empty string.
        holder.mTime.text=item.mtime?.timeStr?.subSequence(0, item.mtime?.timeStr!!.lastIndexOf(":")) ?:""
        holder.mTime.setTextColor(if(item.weekDay.isChecked) validColor else invalidColor)
        // Listeners are set again on every bind, so a recycled holder calls back with its current
        // item and not an earlier one.
        holder.mTime.setOnClickListener {
            if (item.weekDay.isChecked) {
                onEditTimeListener?.handleEditMTimeAction(item)
            }
        }

        holder.cTime.text=item.ctime?.timeStr?.subSequence(0,item.ctime?.timeStr!!.lastIndexOf(":")) ?:""
        holder.cTime.setTextColor(if(item.weekDay.isChecked) validColor else invalidColor)
        holder.cTime.setOnClickListener {
            if (item.weekDay.isChecked) {
                onEditTimeListener?.handleEditCTimeAction(item)
            }
        }

        holder.eTime.text=item.etime?.timeStr?.subSequence(0, item.etime?.timeStr!!.lastIndexOf(":")) ?:""
        holder.eTime.setTextColor(if(item.weekDay.isChecked) validColor else invalidColor)
        holder.eTime.setOnClickListener {
            if (item.weekDay.isChecked) {
                onEditTimeListener?.handleEditETimeAction(item)
            }
        }

        // a live time starting with "25" marks a day without live broadcast
        holder.liveTime.text=(item.liveTime?.timeStr?.subSequence(0, item.liveTime?.timeStr!!.lastIndexOf(":")) ?:"").let {
            if(it.startsWith("25"))("无直播")else(it)
        }
        holder.liveTime.setTextColor(if(item.weekDay.isChecked) validColor else invalidColor)

        // Unlike the other three times, the live time listens on its container rather than on its
        // text view.
        holder.liveTimeContainer.setOnClickListener {
            if(item.weekDay.isChecked){
                onEditTimeListener?.handleEditLiveTimeAction(item)
            }
        }
    }

    /**
     * The host implements this to open an editor for one of the four times, and each handler gets
     * the whole item.
     */
    interface OnEditTimeListener{
        fun handleEditCTimeAction(courseInWeekday: CourseInWeekday)
        fun handleEditETimeAction(courseInWeekday: CourseInWeekday)
        fun handleEditLiveTimeAction(courseInWeekday: CourseInWeekday)
        fun handleEditMTimeAction(courseInWeekday: CourseInWeekday)
    }
}
