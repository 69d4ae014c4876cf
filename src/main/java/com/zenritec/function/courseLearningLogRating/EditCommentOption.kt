/*
 * List entry whose shown text is option while mode identifies the choice.
 */
package com.zenritec.function.courseLearningLogRating

import com.zenritec.chatui.model.ITextData

class EditCommentOption(val mode:String, private val option:String): ITextData {
    override fun getText(): String = option
}
