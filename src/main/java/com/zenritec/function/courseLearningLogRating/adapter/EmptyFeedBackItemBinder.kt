/*
 * Shows an EmptyFeedBackVO as a fixed placeholder row inflated from its own layout.
 */
package com.zenritec.function.courseLearningLogRating.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.zenritec.chatui.R
import com.zenritec.function.courseLearningLogRating.vo.commandtype.EmptyFeedBackVO

import me.drakeet.multitype.ItemViewBinder

class EmptyFeedBackItemBinder  : ItemViewBinder<EmptyFeedBackVO, EmptyFeedBackViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): EmptyFeedBackViewHolder {
        val root = inflater.inflate(R.layout.item_empty_comment_feed_back, parent, false)
        return EmptyFeedBackViewHolder(root)
    }

    /**
     * The row does not depend on the item, so binding leaves the inflated layout untouched and a
     * recycled holder needs no reset.
     */
    override fun onBindViewHolder(holder: EmptyFeedBackViewHolder, item: EmptyFeedBackVO) {
    }
}
