/*
 * A picker option exposed as text through ITextData; code is accepted but not stored.
 */
package com.zenritec.function.todohistory

import com.zenritec.chatui.model.ITextData

internal class PushOption(
    private var label: String,
    code:Int
) : ITextData {
    override fun getText(): String {
        return label
    }
}
