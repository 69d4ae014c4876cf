/*
 * Renders students as picker rows through ListAdapter, which diffs each submitted list and updates
 * only the rows that changed. Binding loads the avatar or a sex-based default icon, fills in the
 * name and epal id, and sends card taps to the one callback set by handleOnPickAction.
 */
package com.zenritec.function.bindDevice.viewcontroller

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zenritec.chatui.R
import com.zenritec.chatui.model.UserModel

class StudentsPickerAdapter : ListAdapter<UserModel.Student, StudentViewHolder>(DIFF_CALLBACK) {

    private var onPick: ((UserModel.Student) -> Unit)? = null

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<UserModel.Student>() {
            override fun areItemsTheSame(
                oldItem: UserModel.Student,
                newItem: UserModel.Student
            ): Boolean {
                // Rows are matched by id, so an edited student keeps its row and is only rebound.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: UserModel.Student,
                newItem: UserModel.Student
            ): Boolean {
                // Uses Student's own equals to decide whether a matched row must be rebound.
                return oldItem == newItem
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudentViewHolder {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.item_student_picker_option, parent, false).let {
                StudentViewHolder(it)
            }
    }

    override fun onBindViewHolder(viewHolder: StudentViewHolder, position: Int) {
        val student = getItem(position)
        if (student.avatar.isNullOrBlank()) {
            // Clearing cancels any pending Glide load on this recycled view, which could otherwise
            // overwrite the default icon later.
            Glide.with(viewHolder.itemView.context).clear(viewHolder.ivStudentAvatar)
            // A sex of 0 gets the women icon, and any other value gets the men icon.
            viewHolder.ivStudentAvatar.setImageResource(if (student.sex == 0) R.drawable.xuexheng_women_icon else R.drawable.xuexheng_men_icon)
        } else {
            Glide
                .with(viewHolder.itemView.context)
                .load(student.avatar)
                .apply(RequestOptions().circleCrop())
                .into(viewHolder.ivStudentAvatar)
        }
        viewHolder.tvEpalId.text = student.epalId ?: ""
        viewHolder.tvStudentName.text = student.name ?: "未知学生"
        viewHolder.cvPickNav.setOnClickListener {
            // The callback is read at tap time, so one set after binding still applies, and with
            // no callback set a tap does nothing.
            onPick?.invoke(student)
        }
    }

    /**
     * 处理选择学生事件
     */
    fun handleOnPickAction(onPick: ((UserModel.Student) -> Unit)?) {
        this.onPick = onPick
    }
}
