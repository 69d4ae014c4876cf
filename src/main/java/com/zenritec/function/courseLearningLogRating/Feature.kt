/*
 * Pairs an integer code with a display name, and getText returns that name.
 */
package com.zenritec.function.courseLearningLogRating

import com.zenritec.chatui.model.ITextData

data class Feature(val code: Int, private val name: String) : ITextData {
    override fun getText(): String {
        return name
    }
}
