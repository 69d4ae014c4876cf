/*
 * Holds the date picker's selection state: the shown year-month, the day, hour and minute as
 * LiveData, and the option lists the pickers display. Day options depend on the year-month,
 * because dayLiveData is a mediator fed by dateYearMonthLiveData. Each month change rebuilds
 * dayDatas in place and clamps the chosen day to the new month length. previousMonth and nextMonth
 * step the month with year rollover. confirm joins the five values into a zero-padded "yyyy-MM-dd
 * HH:mm" string, or emits null if any value is missing.
 */
package com.zenritec.function.teacherCourseSchedule.schedule

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenritec.chatui.view.calendarview.DayUtil
import com.zenritec.function.base.SingleLiveEvent
import com.zenritec.function.teacherCourseSchedule.vo.DateYearMonth
import com.zenritec.function.teacherCourseSchedule.vo.TimeOptionVO
import java.util.Calendar

class DatePickerViewModel : ViewModel() {
    private val today = DayUtil.getCurrentDate()
    val dateYearMonthLiveData = MutableLiveData<DateYearMonth?>().apply{ value = DateYearMonth(year = today.year, month = today.month) }
    /**
     * Mutated in place on month changes, so holders of this list see the new days without getting
     * a new reference.
     */
    val dayDatas = mutableListOf<TimeOptionVO>()
    val hourDatas: MutableList<TimeOptionVO> = mutableListOf()
    val minDatas: MutableList<TimeOptionVO> = mutableListOf()
    val dayLiveData: MediatorLiveData<TimeOptionVO?> = MediatorLiveData()
    val selectedHourLiveData = MutableLiveData<TimeOptionVO?>()
    val selectedMinLiveData: MutableLiveData<TimeOptionVO?> = MutableLiveData()
    private val _handleTimePickAction = SingleLiveEvent<String>()
    val handleTimePickAction: LiveData<String> = _handleTimePickAction

    init {
        val calendar = Calendar.getInstance().apply {
            this[Calendar.YEAR] = today.year
            this[Calendar.MONTH] = today.month
        }
        val maxDayOfMonth = calendar.getActualMaximum(Calendar.DATE)
        // Fills options from 1 through the month's last day; the numbers are 1-based while the
        // loop index starts at 0.
        for (i in 0 until maxDayOfMonth) {
            dayDatas.add(TimeOptionVO("日",num = i + 1))
        }
        for (i in 0..23) {
            hourDatas.add(TimeOptionVO("时",num = i))
        }
        for (i in 0..59) {
            minDatas.add(TimeOptionVO("分",num = i))
        }

        dayLiveData.value = TimeOptionVO("日",num = today.day)
        dayLiveData.addSource(dateYearMonthLiveData) {
            when (it) {
                // A null year-month leaves both the day list and the selected day unchanged.
                null -> {
                }
                else -> {
                    dayDatas.clear()
                    val c2 = Calendar.getInstance().apply {
                        // Start from the first day so a later current day does not roll into the next month
                        this[Calendar.DAY_OF_MONTH] = 1
                        this[Calendar.YEAR] = it.year
                        this[Calendar.MONTH] = it.month - 1
                    }
                    val maxDayOfMonthByDateYearMonth = c2.getActualMaximum(Calendar.DATE)
                    for (i in 0 until maxDayOfMonthByDateYearMonth) {
                        dayDatas.add(TimeOptionVO("日",num = i + 1))
                    }
                    val currentDay: Int? = dayLiveData.value?.num
                    // Keeps the chosen day when it fits, otherwise clamps to the last day: day 31
                    // moved into a 30-day month becomes 30, and with no day selected the last day
                    // is chosen.
                    when {
                        currentDay == null -> {
                            dayLiveData.value = TimeOptionVO("日",maxDayOfMonthByDateYearMonth)
                        }
                        currentDay > maxDayOfMonthByDateYearMonth -> {
                            dayLiveData.value = TimeOptionVO("日",maxDayOfMonthByDateYearMonth)
                        }
                        else -> {
                            dayLiveData.value = TimeOptionVO("日",currentDay)
                        }
                    }
                }
            }
        }

        // Defaults to 0:00 until the activity sets the parsed or current time.
        selectedHourLiveData.value = TimeOptionVO("时",0)
        selectedMinLiveData.value = TimeOptionVO("分",0)
    }

    fun previousMonth() {
        dateYearMonthLiveData.value = dateYearMonthLiveData.value?.run {
            // Wraps across the year: month 1 goes to month 12 of the previous year, and a null
            // value stays null.
            if(month == 1){
                DateYearMonth(year = year - 1,month = 12)
            }else {
                DateYearMonth(year = year,month = month - 1)
            }
        }
    }

    fun nextMonth() {
        dateYearMonthLiveData.value = dateYearMonthLiveData.value?.run {
            // Month 12 rolls into month 1 of the next year; a null value stays null.
            if(month == 12){
                DateYearMonth(year = year + 1,month = 1)
            }else {
                DateYearMonth(year = year, month = month + 1)
            }
        }
    }

    fun confirm() {
        val year = dateYearMonthLiveData.value?.year
        val month = dateYearMonthLiveData.value?.month
        val day = dayLiveData.value?.num
        val hour = selectedHourLiveData.value?.num
        val min = selectedMinLiveData.value?.num
        // For example, month 3, day 7, hour 9 and minute 5 give "-03-07 09:05" after the year,
        // which is the pattern the activity parses.
        if (year != null && month != null && day != null && hour != null && min != null) {
            _handleTimePickAction.value = "$year-${format2LenStr(month)}-${format2LenStr(day)} ${format2LenStr(hour)}:${format2LenStr(min)}"
        } else {
            _handleTimePickAction.value = null
        }
    }

    /**
     * Pads single digits with a leading zero, so 5 becomes "05" while 12 stays "12".
     */
    fun format2LenStr(num: Int) = if (num < 10) {
        "0$num"
    } else {
        "$num"
    }
}
