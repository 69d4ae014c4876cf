/*
 * Caches the views of one course row in a RecyclerView, so binding does not search the layout
 * again.
 */
package com.zenritec.function.teacherCourseSchedule.alive

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R

class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvCourseName = itemView.findViewById<TextView>(R.id.tvCourseName)  //课程名称
    val ivCourseCover = itemView.findViewById<ImageView>(R.id.ivCourseCover) //课程封面
    val tvOrderNo = itemView.findViewById<TextView>(R.id.tvOrderNo) //课号
    val tvProperty = itemView.findViewById<TextView>(R.id.tvProperty) //选课类型
    /**
     * Typed as a plain View, so the layout may use any widget for the publish control.
     */
    val tvPush = itemView.findViewById<View>(R.id.tvPush) //发布直播
    val tvCourseLaunchDate = itemView.findViewById<TextView>(R.id.tvCourseLaunchDate) //课程的直播日期
}
