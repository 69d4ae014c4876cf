/*
 * Pairs an integer code with a private name that getText exposes as display text.
 */
package com.zenritec.function.punch

import com.zenritec.chatui.model.ITextData

data class Feature(val code: Int, private val name: String) : ITextData {
    override fun getText(): String = name
}
