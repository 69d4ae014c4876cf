/*
 * Caches the views of one expandable course entry, looked up once from the given view: cover,
 * name, learning date and status, expand controls, completion and progress labels, a property
 * label, and several click targets. It is a plain class, not a RecyclerView holder, so whoever
 * inflates the row must keep the instance.
 */
package com.zenritec.function.alive.viewcontroller.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.zenritec.chatui.R

class MainCourseViewHolder(itemView: View) {

    /**
     * Every lookup is typed nullable, so a layout that lacks one of these ids gives null instead
     * of failing here, and binding code must null-check each field.
     */
    val ivCourseCover = itemView.findViewById<ImageView?>(R.id.iv_course_cover)
    val tvCourseName = itemView.findViewById<TextView?>(R.id.tv_course_name)
    val tvLearningDate = itemView.findViewById<TextView?>(R.id.tv_learning_date)
    val tvLearningStatus = itemView.findViewById<TextView?>(R.id.tv_learning_status)
    /**
     * A ConstraintLayout Group, so changing its visibility applies to every view it references at
     * once.
     */
    val groupExpand = itemView.findViewById<Group?>(R.id.group_expand)
    val tvExpandStatus = itemView.findViewById<TextView?>(R.id.tv_expand_status)
    val ivExpandStatus = itemView.findViewById<ImageView?>(R.id.iv_expand_status)
    val realExpandCourseNav = itemView.findViewById<View?>(R.id.realExpandCourseNav)//真正用来跳转的
    val tvLabelComplete = itemView.findViewById<TextView?>(R.id.tv_label_complete)
    val tvLearningProgress = itemView.findViewById<TextView?>(R.id.tv_learning_progress)
    val ivCursorLabel = itemView.findViewById<ImageView?>(R.id.iv_cursor_label)
    val contentContainer = itemView.findViewById<View?>(R.id.contentContainer)
    val realGroupClickNav = itemView.findViewById<View?>(R.id.realGroupClickNav)
    val tvPropertyLabel = itemView.findViewById<TextView?>(R.id.tv_property_label)
}
