/*
 * Shows an UnableTeacherCommentVO using the audible comment options layout. The holder's init
 * makes the mask visible, and onBindViewHolder sets nothing, so every row looks the same whatever
 * the item contains.
 */
package com.zenritec.function.courseLearningLogRating.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.zenritec.chatui.R
import com.zenritec.function.courseLearningLogRating.vo.commandtype.UnableTeacherCommentVO

import me.drakeet.multitype.ItemViewBinder

class UnableTeacherCommentItemBider : ItemViewBinder<UnableTeacherCommentVO, UnableTeacherCommentViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): UnableTeacherCommentViewHolder {
        val item = inflater.inflate(R.layout.item_editable_audible_comment_options,parent,false)
        return UnableTeacherCommentViewHolder(item)
    }

    override fun onBindViewHolder(holder: UnableTeacherCommentViewHolder, item: UnableTeacherCommentVO) {

    }
}
