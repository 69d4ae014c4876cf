/*
 * Renders a ScriptContentChatLogModel as a list row. onCreateViewHolder inflates
 * item_script_content for each new holder, and onBindViewHolder fills in the message text and the
 * avatar visibility for each item bound to it.
 */
package com.zenritec.function.learningLog.viewcontroller.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.zenritec.chatui.R
import com.zenritec.function.learningLog.vo.ScriptContentChatLogModel
import me.drakeet.multitype.ItemViewBinder

class ScriptContentMsgViewBinder : ItemViewBinder<ScriptContentChatLogModel, ScriptContentMsgViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ScriptContentMsgViewHolder {
        // Inflates from the parent's context instead of the supplied inflater; attachToRoot is
        // false because the RecyclerView attaches the row itself.
        return LayoutInflater.from(parent.context).inflate(R.layout.item_script_content, parent, false).let {
            ScriptContentMsgViewHolder(it)
        }
    }

    override fun onBindViewHolder(holder: ScriptContentMsgViewHolder, item: ScriptContentChatLogModel) {
        holder.tvMsg?.let {
            it.text = item.text
        }
        holder.ivAvatar?.let {
            // The avatar shows only when mainCommand is true. It is set on every bind, so a
            // recycled row never keeps the previous item's visibility.
            it.isVisible = item.mainCommand
        }
    }
}
