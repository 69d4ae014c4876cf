package com.zenritec.function.punch

import com.zenritec.chatui.model.ITextData

/**
 * name stays private and is exposed only through text.
 */
private data class Feature(val code: Int, private val name: String) : ITextData {
    override val text: String
        get() = name
}
