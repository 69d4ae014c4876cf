/*
 * Binds a student text message: the row comes from item_student_text_msg, and its text view shows
 * resourceContent.
 */
package com.zenritec.function.learningLog.viewcontroller.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.function.learningLog.vo.StudentChatLogModel
import me.drakeet.multitype.ItemViewBinder

class StudentTextMsgViewBinder : ItemViewBinder<StudentChatLogModel, StudentTextMsgViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): StudentTextMsgViewHolder {
        return LayoutInflater.from(parent.context).inflate(R.layout.item_student_text_msg, parent, false).let {
            StudentTextMsgViewHolder(it)
        }
    }

    override fun onBindViewHolder(holder: StudentTextMsgViewHolder, item: StudentChatLogModel) {
        holder.tvMsg?.let {
            // A null resourceContent falls back to a fixed placeholder label, so the view is
            // always overwritten and a recycled row never keeps the old text.
            it.text = item.resourceContent ?: "未知"
        }
    }
}
