/*
 * Data holder whose getText returns its private name as display text.
 */
package com.zenritec.function.alive.viewcontroller

import com.zenritec.chatui.model.ITextData

data class Feature(val code:Int, private val name:String):ITextData{
    override fun getText(): String {
        return name
    }
}
