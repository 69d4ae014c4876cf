/*
 * Shows one weekly schedule row as seven checkboxes, Monday to Sunday, read from a weekCode string
 * in which '1' marks a checked day. The boxes never toggle themselves. Each touch listener
 * consumes the gesture and, on release, reports the day index 0 to 6 through OnWeekdayCheckChange.
 * A box therefore keeps its state until the row is bound again with an updated weekCode.
 */
package com.zenritec.function.student.viewController

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.function.student.vo.LearningSelfWeekDays
import me.drakeet.multitype.ItemViewBinder

/**
 * With a null listener, touches are still swallowed but nothing is reported.
 */
class LearningSelfWeekDaysItemBinder(private val onWeekdayCheckChange: OnWeekdayCheckChange?) : ItemViewBinder<LearningSelfWeekDays, LearningSelfWeekDaysViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LearningSelfWeekDaysViewHolder = LearningSelfWeekDaysViewHolder(inflater.inflate(R.layout.item_edittable_learning_self_weekdays, parent, false))

    override fun onBindViewHolder(holder: LearningSelfWeekDaysViewHolder, item: LearningSelfWeekDays) {
        // weekCode needs at least seven characters, or the index reads below throw. Any character
        // other than '1' leaves a day unchecked. For example, "1010000" checks only Monday and
        // Wednesday.
        val cs = item.weekCode.toCharArray()

        holder.vMondayCheckStatus.isChecked   = cs[0] == '1'
        holder.vTuesdayCheckStatus.isChecked  = cs[1] == '1'
        holder.vWednesdayCheckStatus.isChecked = cs[2] == '1'
        holder.vThursdayCheckStatus.isChecked = cs[3] == '1'
        holder.vFridayCheckStatus.isChecked   = cs[4] == '1'
        holder.vSaturdayCheckStatus.isChecked = cs[5] == '1'
        holder.vSundayCheckStatus.isChecked   = cs[6] == '1'
        holder.vMondayCheckStatus.setOnTouchListener { _, event ->
            if(event.actionMasked == MotionEvent.ACTION_UP){
                onWeekdayCheckChange?.onWeekDayCheck(0)
            }
            // Returning true consumes every event, so the CheckBox never runs its own click
            // handling and never flips its checked state.
            true
        }
        holder.vTuesdayCheckStatus.setOnTouchListener { _, event ->
            if(event.actionMasked == MotionEvent.ACTION_UP){
                onWeekdayCheckChange?.onWeekDayCheck(1)
            }
            true
        }
        holder.vWednesdayCheckStatus.setOnTouchListener { _, event ->
            if(event.actionMasked == MotionEvent.ACTION_UP){
                onWeekdayCheckChange?.onWeekDayCheck(2)
            }
            true
        }
        holder.vThursdayCheckStatus.setOnTouchListener { _, event ->
            if(event.actionMasked == MotionEvent.ACTION_UP){
                onWeekdayCheckChange?.onWeekDayCheck(3)
            }
            true
        }

        holder.vFridayCheckStatus.setOnTouchListener { _, event ->
            if(event.actionMasked == MotionEvent.ACTION_UP){
                onWeekdayCheckChange?.onWeekDayCheck(4)
            }
            true
        }
        holder.vSaturdayCheckStatus.setOnTouchListener { _, event ->
            if(event.actionMasked == MotionEvent.ACTION_UP){
                onWeekdayCheckChange?.onWeekDayCheck(5)
            }
            true
        }
        holder.vSundayCheckStatus.setOnTouchListener { _, event ->
            if(event.actionMasked == MotionEvent.ACTION_UP){
                // Index 6 matches cs[6], the last weekCode character used.
                onWeekdayCheckChange?.onWeekDayCheck(6)
            }
            true
        }
    }
}
