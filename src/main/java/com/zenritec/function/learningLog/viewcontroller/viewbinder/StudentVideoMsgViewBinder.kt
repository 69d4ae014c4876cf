/*
 * Shows a student video message as a fixed icon rather than a thumbnail. It reuses the
 * image-message layout item_student_image_msg and sets ic_student_reply_video on each bind. Row
 * taps go to the callback set by onItemClick.
 */
package com.zenritec.function.learningLog.viewcontroller.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.function.learningLog.vo.StudentChatLogModel
import me.drakeet.multitype.ItemViewBinder

class StudentVideoMsgViewBinder : ItemViewBinder<StudentChatLogModel, StudentVideoMsgViewHolder>() {

    /**
     * Null until onItemClick registers a handler; taps before that are ignored.
     */
    private var handelItemClick: ((StudentChatLogModel) -> Unit)? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): StudentVideoMsgViewHolder {
        return LayoutInflater.from(parent.context).inflate(R.layout.item_student_image_msg, parent, false).let {
            StudentVideoMsgViewHolder(it)
        }
    }

    override fun onBindViewHolder(holder: StudentVideoMsgViewHolder, item: StudentChatLogModel) {
        // The drawable is the same for every item, so nothing from the model is displayed; the
        // item only reaches the click callback.
        holder.ivImage?.let { ivImage ->
            ivImage.setImageResource(R.drawable.ic_student_reply_video)
        }
        holder.itemView.setOnClickListener {
            handelItemClick?.invoke(item)
        }
    }

    fun onItemClick(handelItemClick: ((StudentChatLogModel) -> Unit)) {
        this.handelItemClick = handelItemClick
    }
}
