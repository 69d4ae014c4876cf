/*
 * Renders a student voice message whose visuals follow two model flags: isLoading swaps the voice
 * animation for a spinner, and isPlaying starts or stops the voice animation. Whole-row taps go to
 * the constructor callback, and taps on the reply link go to the handler set by onRecordNavClick.
 * onViewRecycled stops both animations when a holder returns to the pool.
 */
package com.zenritec.function.learningLog.viewcontroller.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.zenritec.chatui.R
import com.zenritec.function.learningLog.vo.StudentVoiceChatLogModel
import me.drakeet.multitype.ItemViewBinder

/**
 * handleItemClick is fixed at construction and may be null, in which case row taps do nothing.
 */
class StudentVoiceMsgViewBinder(private val handleItemClick: ((StudentVoiceChatLogModel) -> Unit)?) :
    ItemViewBinder<StudentVoiceChatLogModel, StudentVoiceMsgViewHolder>() {

    /**
     * 点击「去录音」 的事件回调
     */
    private var handleRecordAction: ((StudentVoiceChatLogModel) -> Unit)? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): StudentVoiceMsgViewHolder {
        return LayoutInflater.from(parent.context).inflate(R.layout.item_student_audio_msg, parent, false).let {
            StudentVoiceMsgViewHolder(it)
        }
    }

    override fun onBindViewHolder(holder: StudentVoiceMsgViewHolder, item: StudentVoiceChatLogModel) {
        holder.tvMsg?.let {
            // The label is constant; the voice item's content is never shown as text.
            it.text = "点击播放"
        }
        holder.itemView.setOnClickListener {
            handleItemClick?.invoke(item)
        }
        holder.voiceView?.let {
            // Visibility depends only on isLoading, while isPlaying is still applied. For example,
            // isLoading=true and isPlaying=true hides the view but still calls start.
            if (item.isLoading) it.isVisible = false else it.isVisible = true
            if (item.isPlaying) it.start() else it.stop()
        }
        // Each branch sets visibility and the animation state together, so a reused holder always
        // matches the current item.
        holder.loadingView?.let {
            if (item.isLoading) {
                it.isVisible = true
                it.start()
            } else {
                it.isVisible = false
                it.stop()
            }
        }
        holder.tvReplyNav?.let {
            // The link is visible only when needToBeReplied is true. The listener is attached
            // either way and reads handleRecordAction at tap time.
            it.isVisible = item.needToBeReplied
            it.setOnClickListener {
                handleRecordAction?.invoke(item)
            }
        }
    }

    /**
     * Stopping here leaves a pooled holder idle; onBindViewHolder restarts the animations if the
     * next item needs them.
     */
    override fun onViewRecycled(holder: StudentVoiceMsgViewHolder) {
        super.onViewRecycled(holder)
        holder.voiceView?.stop()
        holder.loadingView?.stop()
    }

    /**
     * Passing null clears the handler, so reply-link taps then do nothing.
     */
    fun onRecordNavClick(handleRecordAction: ((StudentVoiceChatLogModel) -> Unit)?) {
        this.handleRecordAction = handleRecordAction
    }
}
