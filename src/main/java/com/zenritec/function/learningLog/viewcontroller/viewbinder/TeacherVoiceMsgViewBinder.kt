/*
 * Renders a teacher voice message with the same loading and playing rules as the student voice
 * row. Only taps on the bubble view reach the constructor callback, and there is no reply link.
 * onViewRecycled stops both animations when the holder is recycled.
 */
package com.zenritec.function.learningLog.viewcontroller.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.zenritec.chatui.R
import com.zenritec.function.learningLog.vo.TeacherChatLogModel
import me.drakeet.multitype.ItemViewBinder

class TeacherVoiceMsgViewBinder(private val handleItemClick: ((TeacherChatLogModel) -> Unit)?) :
    ItemViewBinder<TeacherChatLogModel, TeacherVoiceMsgViewViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TeacherVoiceMsgViewViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_teacher_audio_msg, parent, false)
        return TeacherVoiceMsgViewViewHolder(view)
    }

    override fun onBindViewHolder(holder: TeacherVoiceMsgViewViewHolder, item: TeacherChatLogModel) {
        holder.tvMsg?.let {
            it.text = "点击播放"
        }
        holder.bubble?.let {
            // The listener sits on the bubble rather than itemView, so taps elsewhere in the row
            // do nothing. A layout without a bubble gets no click handling at all.
            it.setOnClickListener {
                handleItemClick?.invoke(item)
            }
        }
        holder.voiceView?.let {
            // isLoading alone decides visibility; isPlaying still decides start or stop, even
            // while the view is hidden.
            if (item.isLoading) it.isVisible = false else it.isVisible = true
            if (item.isPlaying) it.start() else it.stop()
        }
        holder.loadingView?.let {
            // The spinner is visible and running only while isLoading is true; otherwise it is
            // hidden and stopped, which resets a reused holder.
            if (item.isLoading) {
                it.isVisible = true
                it.start()
            } else {
                it.isVisible = false
                it.stop()
            }
        }
    }

    /**
     * Stops both animations when the holder goes back to the pool; the next bind sets them again
     * from its item.
     */
    override fun onViewRecycled(holder: TeacherVoiceMsgViewViewHolder) {
        super.onViewRecycled(holder)
        holder.voiceView?.stop()
        holder.loadingView?.stop()
    }
}
