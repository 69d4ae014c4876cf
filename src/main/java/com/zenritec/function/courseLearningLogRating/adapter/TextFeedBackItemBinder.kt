/*
 * Shows a TextCommandFeedBack by parsing its text as HTML into one TextView.
 */
package com.zenritec.function.courseLearningLogRating.adapter

import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup

import com.zenritec.chatui.R
import com.zenritec.function.courseLearningLogRating.vo.TextCommandFeedBack

import me.drakeet.multitype.ItemViewBinder

class TextFeedBackItemBinder : ItemViewBinder<TextCommandFeedBack, TextFeedBackViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): TextFeedBackViewHolder {
        val view = inflater.inflate(
            R.layout.item_command_text_feed_back,
            parent,
            false
        )
        return TextFeedBackViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: TextFeedBackViewHolder,
        item: TextCommandFeedBack
    ) {
        // Text that is empty or only whitespace is not parsed and sets "" instead, which also
        // clears text left by a recycled row. For example, "<b>ok</b>" shows "ok" in bold.
        holder.tvAnswer.text = item.text.takeIf {
            it.isNotBlank()
        }?.run { Html.fromHtml(this) } ?: ""
    }
}
