/*
 * Holds the year, month and day choices for a date filter, starting on today's date from DayUtil.
 * Year and month options are fixed lists. The day options are one mutable list that dayLiveData
 * rebuilds whenever yearLiveData or monthLiveData emits, and it then clamps the chosen day to the
 * new month's length. MediatorLiveData listens to its sources only while it is observed, so this
 * rebuild also runs when dayLiveData is first observed.
 */
package com.zenritec.function.courseLogRating.filterByDate

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenritec.chatui.view.calendarview.DayUtil
import com.zenritec.function.teacherCourseSchedule.vo.TimeOptionVO
import java.util.Calendar

class LearningLogTimeFilterViewModel : ViewModel() {
    private val today = DayUtil.getCurrentDate()
    /**
     * Runs from 2017 through today's year inclusive.
     */
    val yearDatas = List(today.year - 2017 + 1) { TimeOptionVO("年", it + 2017) }
    val monthDatas = (1..12).map { TimeOptionVO("月", it) }
    private val _dayDatas = ArrayList<TimeOptionVO>().apply {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, today.year)
        calendar.set(Calendar.MONTH, today.month)
        val maxDaysInthosMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        (0 until maxDaysInthosMonth).forEach {
            add(TimeOptionVO("日", it + 1))
        }
    }
    /**
     * This is the same list object that the year and month sources clear and refill, so holders
     * see the new contents in place; a dayLiveData emission signals the change.
     */
    val dayDatas: List<TimeOptionVO>
        get() = _dayDatas
    val yearLiveData = MutableLiveData<TimeOptionVO>().apply { value = TimeOptionVO("年", today.year) }
    val monthLiveData = MutableLiveData<TimeOptionVO>().apply { value = TimeOptionVO("月", today.month) }
    val dayLiveData = MediatorLiveData<TimeOptionVO>().apply {
        value = TimeOptionVO("日", today.day)
    }.apply {
        addSource(yearLiveData) {
            if (it != null) {
                val y = it.num
                // monthLiveData is declared and given a value above, so it is non-null here.
                val m = monthLiveData.value!!.num
                _dayDatas.clear()
                val calendar = Calendar.getInstance()
                // Day goes to 1 first so a lenient Calendar cannot roll over: a 31st with February
                // set would normalize into March and report 31 days.
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                calendar.set(Calendar.YEAR, y)
                calendar.set(Calendar.MONTH, m - 1)
                val maxDaysInthosMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                (0 until maxDaysInthosMonth).forEach {
                    _dayDatas.add(TimeOptionVO("日", it + 1))
                }
                // An earlier choice is kept if it fits, otherwise it is clamped: day 31 with m = 4
                // (Calendar month 3) becomes 30, and a null choice picks the last day.
                val selectedDay=this.value?.num
                value= if(selectedDay==null){
                    TimeOptionVO("日",maxDaysInthosMonth)
                }else{
                    //如果之前有选过日期，看下是否超了
                    if(selectedDay>maxDaysInthosMonth){
                        TimeOptionVO("日",maxDaysInthosMonth)
                    }else{
                        TimeOptionVO("日",selectedDay)
                    }
                }
            }
        }
        addSource(monthLiveData) {
            if (it != null) {
                val y = yearLiveData.value!!.num
                val m = it.num
                _dayDatas.clear()
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                calendar.set(Calendar.YEAR, y)
                calendar.set(Calendar.MONTH, m - 1)
                val maxDaysInthosMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                (0 until maxDaysInthosMonth).forEach {
                    _dayDatas.add(TimeOptionVO("日", it + 1))
                }
                val selectedDay=this.value?.num
                value= if(selectedDay==null){
                    TimeOptionVO("日",maxDaysInthosMonth)
                }else{
                    //如果之前有选过日期，看下是否超了
                    if(selectedDay>maxDaysInthosMonth){
                        TimeOptionVO("日",maxDaysInthosMonth)
                    }else{
                        TimeOptionVO("日",selectedDay)
                    }
                }
            }
        }
    }
}
