/*
 * Shows, for one LearningSelfWeekDays item, a mark for each day from Monday to Sunday, read from
 * the weekCode string. Character 0 belongs to Monday and character 6 to Sunday. A '1' gives the
 * highlight color and "有". Any other character gives the default color and "无". For example,
 * "1010000" highlights only Monday and Wednesday.
 */
package com.zenritec.function.alive.viewcontroller.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.function.student.vo.LearningSelfWeekDays
import me.drakeet.multitype.ItemViewBinder

class LearningSelfWeekDaysItemBinder: ItemViewBinder<LearningSelfWeekDays, LearningSelfWeekDaysViewHolder>() {
    private val highLightColor = Color.parseColor("#FF8400")
    private val defaultColor = Color.parseColor("#BBBBBB")

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): LearningSelfWeekDaysViewHolder {
        val view = inflater.inflate(R.layout.item_learning_self_weekdays, parent, false)
        return LearningSelfWeekDaysViewHolder(view)
    }

    /**
     * Requires weekCode to be non-null and at least seven characters long. A null value throws at
     * the !! and a shorter string throws on indexing. Characters after the seventh are ignored.
     */
    override fun onBindViewHolder(
        holder: LearningSelfWeekDaysViewHolder,
        item: LearningSelfWeekDays
    ) {
        val weekCode = item.weekCode!!.toCharArray()
        // Color and text are both set on every bind, so a recycled row never keeps another item's
        // state.
        holder.vMondayCheckStatus.setTextColor(if (weekCode[0] == '1') highLightColor else defaultColor)
        holder.vTuesdayCheckStatus.setTextColor(if (weekCode[1] == '1') highLightColor else defaultColor)
        holder.vWednesdayCheckStatus.setTextColor(if (weekCode[2] == '1') highLightColor else defaultColor)
        holder.vThursdayCheckStatus.setTextColor(if (weekCode[3] == '1') highLightColor else defaultColor)
        holder.vFridayCheckStatus.setTextColor(if (weekCode[4] == '1') highLightColor else defaultColor)
        holder.vSaturdayCheckStatus.setTextColor(if (weekCode[5] == '1') highLightColor else defaultColor)
        holder.vSundayCheckStatus.setTextColor(if (weekCode[6] == '1') highLightColor else defaultColor)

        holder.vMondayCheckStatus.setText(if (weekCode[0] == '1') "有" else "无")
        holder.vTuesdayCheckStatus.setText(if (weekCode[1] == '1') "有" else "无")
        holder.vWednesdayCheckStatus.setText(if (weekCode[2] == '1') "有" else "无")
        holder.vThursdayCheckStatus.setText(if (weekCode[3] == '1') "有" else "无")
        holder.vFridayCheckStatus.setText(if (weekCode[4] == '1') "有" else "无")
        holder.vSaturdayCheckStatus.setText(if (weekCode[5] == '1') "有" else "无")
        holder.vSundayCheckStatus.setText(if (weekCode[6] == '1') "有" else "无")
    }
}
