/*
 * Shows a fixed placeholder row for an EmptyFeedBack item; the inflated layout carries all the
 * content.
 */
package com.zenritec.function.courseLog.viewController.adapter.feedback

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenritec.chatui.R
import com.zenritec.function.courseLog.vo.feedback.EmptyFeedBack
import me.drakeet.multitype.ItemViewBinder

class EmptyFeedBackItemBinder : ItemViewBinder<EmptyFeedBack,EmptyFeedBackViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): EmptyFeedBackViewHolder {
        val view = inflater.inflate(R.layout.item_empty_comment_feed_back,parent,false)
        return EmptyFeedBackViewHolder(view)
    }

    /**
     * Left empty because the placeholder row has no per-item data to set.
     */
    override fun onBindViewHolder(holder: EmptyFeedBackViewHolder, item: EmptyFeedBack) {

    }
}
