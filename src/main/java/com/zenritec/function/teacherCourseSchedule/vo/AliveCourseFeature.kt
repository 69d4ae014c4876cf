/*
 * Pairs an integer code with a display name returned as text.
 */
package com.zenritec.function.teacherCourseSchedule.vo

import com.zenritec.chatui.model.ITextData

class AliveCourseFeature(val code:Int,private val name:String) :ITextData{
    override fun getText() = name
}
