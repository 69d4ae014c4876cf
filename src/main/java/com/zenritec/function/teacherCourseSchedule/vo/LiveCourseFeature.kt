/*
 * Pairs an integer code with a name exposed as its text.
 */
package com.zenritec.function.teacherCourseSchedule.vo

import com.zenritec.chatui.model.ITextData

class LiveCourseFeature(val code:Int,private val name:String):ITextData {
    override fun getText() = name
}
