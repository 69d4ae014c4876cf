/*
 * Shows a student's image message. The row comes from item_student_image_msg, and Glide loads
 * resourceContent into the image view on each bind. A tap anywhere on the row passes the bound
 * item to the callback registered through onItemClick.
 */
package com.zenritec.function.learningLog.viewcontroller.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.zenritec.chatui.R
import com.zenritec.function.learningLog.vo.StudentChatLogModel
import me.drakeet.multitype.ItemViewBinder

class StudentImageMsgViewBinder : ItemViewBinder<StudentChatLogModel, StudentImageMsgViewHolder>() {

    /**
     * Null until onItemClick is called, so taps before registration do nothing.
     */
    private var handelItemClick: ((StudentChatLogModel) -> Unit)? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): StudentImageMsgViewHolder {
        return LayoutInflater.from(parent.context).inflate(R.layout.item_student_image_msg, parent, false).let {
            StudentImageMsgViewHolder(it)
        }
    }

    override fun onBindViewHolder(holder: StudentImageMsgViewHolder, item: StudentChatLogModel) {
        holder.ivImage?.let { ivImage ->
            Glide.with(ivImage).load(item.resourceContent).into(ivImage)
        }
        // The listener is replaced on every bind, so a recycled row reports the item it currently
        // shows. It reads the field at tap time, so a callback registered after binding still
        // fires.
        holder.itemView.setOnClickListener {
            handelItemClick?.invoke(item)
        }
    }

    fun onItemClick(handelItemClick: ((StudentChatLogModel) -> Unit)) {
        this.handelItemClick = handelItemClick
    }
}
