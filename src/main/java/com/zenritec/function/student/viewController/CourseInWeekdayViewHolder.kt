/*
 * Holds the views of one weekday course row, each found once by id when the holder is built, so
 * every bind can reuse them. The binder reads the checkbox, the weekday label, the four time
 * labels and the live time container. The arrow images and the other three containers stay private
 * and are only looked up here.
 */
package com.zenritec.function.student.viewController

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R

class CourseInWeekdayViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView) {

    val weekDayIsCheck =itemView.findViewById<AppCompatCheckBox>(R.id.checkbox)
    val weekday =itemView.findViewById<TextView>(R.id.weekday)
    val mTime=itemView.findViewById<TextView>(R.id.mTime)
    val cTime=itemView.findViewById<TextView>(R.id.cTime)
    val eTime=itemView.findViewById<TextView>(R.id.eTime)
    val liveTime=itemView.findViewById<TextView>(R.id.liveTime)

    private val ivMArrow=itemView.findViewById<ImageView>(R.id.ivMArrow)
    private val ivCArrow=itemView.findViewById<ImageView>(R.id.ivCArrow)
    private val ivEArrow=itemView.findViewById<ImageView>(R.id.ivEArrow)
    private val ivLArrow=itemView.findViewById<ImageView>(R.id.ivLArrow)

    private val mTimeContainer=itemView.findViewById<View>(R.id.mTimeContainer)
    private val cTimeContainer=itemView.findViewById<View>(R.id.cTimeContainer)
    private val eTimeContainer=itemView.findViewById<View>(R.id.eTimeContainer)
    /**
     * Public, unlike the other containers, because the binder attaches the live time click
     * listener to it.
     */
    val liveTimeContainer=itemView.findViewById<View>(R.id.liveTimeContainer)
}
