/*
 * Pairs an integer code with a name that is exposed only through getText.
 */
package com.zenritec.function.courseLog.viewController.activity

import com.zenritec.chatui.model.ITextData

data class Feature(val code: Int, private val name: String) : ITextData {
    override fun getText(): String = name
}
