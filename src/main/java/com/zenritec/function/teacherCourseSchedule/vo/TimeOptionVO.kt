/*
 * Supplies picker option text by left-padding num to two digits and appending suffix; 5 becomes 05
 * followed by suffix, while 12 stays 12.
 */
package com.zenritec.function.teacherCourseSchedule.vo

import com.zenritec.function.teacherCourseSchedule.viewcontroller.PickerView

class TimeOptionVO(private val suffix:String,val num:Int):PickerView.OptionText {
    override fun getText(): String {
        return "${format2LenStr(num)}$suffix"
    }

    private fun format2LenStr(num:Int):String{
        return if(num<10) "0$num" else num.toString()
    }
}
