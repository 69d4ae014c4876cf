/*
 * Turns each GradeCourseScheduleVO into one list row for a MultiTypeAdapter. The row shows the
 * class name, a settings action that passes the item to whoever set onSettingBtnClickListener, and
 * a text block built from the item's weekdays. Each checked weekday gives one line with its name
 * and its trimmed morning, class and evening times, in that order.
 */
package com.zenritec.function.studentCourseSchedule.viewController

import android.view.LayoutInflater
import android.view.ViewGroup

import com.zenritec.chatui.R
import com.zenritec.function.student.vo.CourseInWeekday
import com.zenritec.function.studentCourseSchedule.vo.GradeCourseScheduleVO

import me.drakeet.multitype.ItemViewBinder

class ClassCourseScheduleItemBinder : ItemViewBinder<GradeCourseScheduleVO, ClassCourseScheduleViewHolder>() {
    /**
     * Set by the host before rows are bound; while it is null, tapping the settings text does
     * nothing.
     */
    var onSettingBtnClickListener :((gradeCourseSchedule: GradeCourseScheduleVO)->Unit)? = null
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ClassCourseScheduleViewHolder {
        // The parent is passed to the inflater only so layout params are resolved; the view is not
        // attached to it, because RecyclerView attaches rows itself.
        return ClassCourseScheduleViewHolder(inflater.inflate(R.layout.item_class_course_schedule, parent,false))
    }

    override fun onBindViewHolder(
        holder: ClassCourseScheduleViewHolder,
        item: GradeCourseScheduleVO
    ) {
        holder.tvClassName.text = item.grade.gradeName
        // The listener is set again on every bind, so a recycled holder always reports the item it
        // currently shows.
        holder.tvSetting.setOnClickListener{
            onSettingBtnClickListener?.invoke(item)
        }
        holder.tvScheduleList.text = getScheduleList(item.weekdays)
    }

    // One line per checked weekday; each time is cut at its last ':'
    private fun getScheduleList(weekdays: List<CourseInWeekday>): String {
        // The fold appends into one buffer. Unchecked days add nothing, so an empty list or a list
        // with no checked day gives "".
        return weekdays.fold(StringBuffer()){ dst: StringBuffer, weekday: CourseInWeekday ->
            if(weekday.weekDay!!.isChecked){
                val morningTime = if(!weekday.mtime?.timeStr.isNullOrBlank())"早读("+weekday.mtime?.timeStr!!.substring(0,weekday.mtime.timeStr!!.lastIndexOf(":")) +")" else ""
                val courseTime = if(!weekday.ctime?.timeStr.isNullOrBlank())"课堂("+weekday.ctime?.timeStr!!.substring(0,weekday.ctime.timeStr!!.lastIndexOf(":")) +")" else ""
                val nightTime = if(!weekday.etime?.timeStr.isNullOrBlank())"晚听("+weekday.etime?.timeStr!!.substring(0,weekday.etime.timeStr!!.lastIndexOf(":")) +")" else ""
                // Empty time parts still keep their separators: a checked day 1 with only mtime
                // "07:30:00" gives "周一  早读(07:30)" followed by five spaces and a newline.
                dst.append(getWeekDayName(weekday.weekDay.num)+"  "+morningTime+"  "+courseTime+"  "+nightTime+" \n")
            }
            dst
        }.toString()
    }

    private fun getWeekDayName(num: Int): String{
        // 0 maps to 周日 and 1 to 5 map to 周一 to 周五. Any other value, including 6 or a negative
        // number, falls through to 周六.
        return when(num){
            0 -> "周日"
            1 -> "周一"
            2 -> "周二"
            3 -> "周三"
            4 -> "周四"
            5 -> "周五"
            else -> "周六"
        }
    }
}
