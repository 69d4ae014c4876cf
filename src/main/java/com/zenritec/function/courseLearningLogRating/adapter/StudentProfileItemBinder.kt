/*
 * Binds a StudentProfile into a header row that shows a circular avatar, the student name and the
 * generation time.
 */
package com.zenritec.function.courseLearningLogRating.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenritec.chatui.R
import com.zenritec.function.courseLearningLogRating.vo.StudentProfile

import me.drakeet.multitype.ItemViewBinder

class StudentProfileItemBinder : ItemViewBinder<StudentProfile, StudentProfileViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup)
            : StudentProfileViewHolder {
        val view = inflater.inflate(R.layout.item_feed_back_student_profile,
            parent, false)
        return StudentProfileViewHolder(view)
    }

    override fun onBindViewHolder(holder: StudentProfileViewHolder,
                                  item: StudentProfile) {
        // An avatar that does not start with "http" falls back to the blank drawable, which is
        // circle-cropped too so both cases look alike. Loading the placeholder also replaces any
        // avatar left behind in a recycled row.
        if (item.studentAvatar.startsWith("http")) {
            Glide.with(holder.itemView.context)
                .load(item.studentAvatar)
                .apply(RequestOptions().circleCrop())
                .into(holder.ivStudentAvatar)
        } else {
            Glide.with(holder.itemView.context)
                .load(R.drawable.blank).apply(RequestOptions().circleCrop())
                .into(holder.ivStudentAvatar)
        }
        holder.tvStudentName.text = item.studentName
        holder.tvGenerateDate.text = item.generateTime
    }
}
