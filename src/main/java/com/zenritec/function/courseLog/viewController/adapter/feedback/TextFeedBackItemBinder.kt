/*
 * Binds a TextFeedBack row by rendering its text as HTML in the answer TextView.
 */
package com.zenritec.function.courseLog.viewController.adapter.feedback

import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.function.courseLog.vo.feedback.TextFeedBack
import me.drakeet.multitype.ItemViewBinder

class TextFeedBackItemBinder :ItemViewBinder<TextFeedBack,TextFeedBackViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): TextFeedBackViewHolder {
        val view = inflater.inflate(R.layout.item_command_text_feed_back, parent, false)
        return TextFeedBackViewHolder(view)
    }

    override fun onBindViewHolder(holder: TextFeedBackViewHolder, item: TextFeedBack) {
        // Blank text such as "  " becomes null and then an empty string, so HTML parsing is
        // skipped. Other text is parsed, so "<b>Good</b>" shows as a bold "Good".
        holder.tvAnswer.text = item.text.ifBlank { null }?.let { Html.fromHtml(it) }?:""
    }
}
