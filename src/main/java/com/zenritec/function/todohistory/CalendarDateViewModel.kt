/*
 * Backs a week-strip calendar and a year/month/day picker. selectDate updates selectedDate. That
 * changes selectedPageIndex, the number of weeks since 2017-01-01. The new index rebuilds
 * weekdays, and weekdays sets label to the selected day or the week's first day. Separately,
 * yearLiveData and monthLiveData feed dayLiveData, which refills dayDatas and keeps the chosen day
 * inside the month. getSelectedDate reads the three picker strings back. Mediator sources run only
 * while their mediator has an active observer.
 */
package com.zenritec.function.todohistory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bruce.pickerview.popwindow.DatePickerPopWin
import com.zenritec.chatui.view.calendarview.DayUtil
import com.zenritec.chatui.view.calendarview.model.CalendarDate

import java.text.SimpleDateFormat
import java.util.Calendar

class CalendarDateViewModel : ViewModel() {
    private val today = DayUtil.getCurrentDate()

    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Today's week page, counted from the 2017-01-01 baseline. Subtracting it from a page index
     * gives the distance in weeks from the current week.
     */
    private val initializedPosition: Int = getWeekOffset(
        simpleDateFormat.parse("2017-01-01"),
        simpleDateFormat.parse(today.toString())
    )

    private val selectedDate = MutableLiveData<CalendarDate>().apply {
        value = today
    }

    /**
     * Recomputed on every selectedDate change. LiveData dispatches even an equal value, so picking
     * another day in the same week still refreshes weekdays. Example: 2017-01-15 is 14 days after
     * the baseline, so the page is 2.
     */
    val selectedPageIndex = MediatorLiveData<Int>().apply {
        addSource(selectedDate){
            value = getWeekOffset(
                simpleDateFormat.parse("2017-01-01"),
                simpleDateFormat.parse(it.toString())
            )
        }
    }

    private val weekdays = MediatorLiveData<List<CalendarDateVO>>().apply {
        addSource(selectedPageIndex) {pageIndex->
            val date = selectedDate.value
            if (pageIndex != null){
                // Takes the first week DayUtil returns for the date offset from today by pageIndex
                // minus initializedPosition.
                DayUtil.c_GetDatesInCurrentWeek(
                    DayUtil
                        .getDateByWeekOffset(DayUtil.getCurrentDate(),pageIndex - initializedPosition)
                )[0].let {

                    // Only a day equal to the current selectedDate is marked. A week that does not
                    // contain it yields no selected item.
                    value = it.calendarDates.map {item->
                        CalendarDateVO(date==item,item)
                    }
                }

            }
        }
    }

    private val label = MediatorLiveData<CalendarDate>().apply {
        addSource(weekdays){
            if(it==null || it.isEmpty()){

            }else{
                val selectedVO = it.firstOrNull {
                    it.isSelected
                }

                // With no selected day in the week, the week's first day is used.
                val calendarDate = if(selectedVO == null) it[0].calendarDate else selectedVO.calendarDate
                value = calendarDate
            }
        }
    }

    fun weekdays(): LiveData<List<CalendarDateVO>> {
        return weekdays
    }

    fun label(): LiveData<CalendarDate> {
        return label
    }

    fun selectedDate(): LiveData<CalendarDate> {
        return selectedDate
    }

    /**
     * Equal dates are skipped. postValue applies the change later on the main thread, so
     * selectedDate().value does not show it right after this call.
     */
    fun selectDate(date: CalendarDate) {
        if (selectedDate.value != date) {
            selectedDate.postValue(date)
        }
    }

    /**
     * Years run from the 2017 baseline through the current year, inclusive.
     */
    val yearDatas = mutableListOf<String>().apply {
        for (i in 2017..today.year){
            add(i.toString())
        }
    }

    val monthDatas = mutableListOf<String>().apply {
        for (i in 1..12){
            add(i.toString())
        }
    }

    /**
     * Built once for today's month, then refilled in place by dayLiveData. today.month is 1-based,
     * so one is subtracted for Calendar.
     */
    val dayDatas = mutableListOf<String>().apply {
        Calendar.getInstance().apply {
            set(Calendar.YEAR, today.year)
            set(Calendar.MONTH, today.month - 1)
        }.run {
            getActualMaximum(Calendar.DAY_OF_MONTH)
        }.run {
            for (i in 0 until this){
                DatePickerPopWin.format2LenStr(i + 1).run {
                    add(this)
                }
            }
        }
    }

    val yearLiveData = MutableLiveData<String>().apply {
        value = today.year.run {
            toString()
        }
    }

    /**
     * Month strings are unpadded 1 to 12, as in monthDatas, and dayLiveData parses them with
     * toInt.
     */
    val monthLiveData = MutableLiveData<String>().apply {
        value = today.month.run {
            toString()
        }
    }

    val dayLiveData:MediatorLiveData<String> = MediatorLiveData<String>().apply {
        value = DatePickerPopWin.format2LenStr(today.day)
        addSource(yearLiveData){selectedYearPosition->
            val selectedMonthPosition = monthLiveData.value
            if(selectedYearPosition == null || selectedMonthPosition == null) {

            }else{
                // Refills the same list object, so any holder of dayDatas sees the new month's
                // days.
                dayDatas.clear()
                // Day 1 is set first so a lenient Calendar sitting on the 31st cannot roll a
                // February date into March and report the wrong maximum.
                Calendar.getInstance().apply {
                    set(Calendar.DAY_OF_MONTH, 1)
                    set(Calendar.YEAR,selectedYearPosition.toInt())
                    set(Calendar.MONTH,selectedMonthPosition.toInt() - 1)
                }.run {
                    getActualMaximum(Calendar.DAY_OF_MONTH)
                }.run {
                    for (i in 0 until this){
                        DatePickerPopWin.format2LenStr(i + 1).run {
                            dayDatas.add(this)
                        }
                    }


                    // keep the current day unless it exceeds the new month's length
                    this@apply.value = this@apply.value?.toInt().let { currentDay ->
                        if(currentDay == null) this.toString() else {
                            // Example: day 31 with the month changed to 4 gives a maximum of 30,
                            // so the value becomes "30".
                            if(currentDay>this){
                                this.toString()
                            }else if (currentDay<this){
                                DatePickerPopWin.format2LenStr(currentDay)
                            }else{
                                DatePickerPopWin.format2LenStr(currentDay)
                            }
                        }
                    }
                }

            }

        }
        // Mirrors the year source. Whichever of year or month changes, the other is read from its
        // current value.
        addSource(monthLiveData) {selectedMonthPosition->
            val selectedYearPosition = yearLiveData.value
            if(selectedYearPosition == null || selectedMonthPosition == null) {

            }else{
                dayDatas.clear()
                Calendar.getInstance().apply {
                    set(Calendar.DAY_OF_MONTH, 1)
                    set(Calendar.YEAR,selectedYearPosition.toInt())
                    set(Calendar.MONTH,selectedMonthPosition.toInt() - 1)
                }.run {
                    getActualMaximum(Calendar.DAY_OF_MONTH)
                }.run {
                    for (i in 0 until this){
                        DatePickerPopWin.format2LenStr(i + 1).run {
                            dayDatas.add(this)
                        }
                    }


                    // keep the current day unless it exceeds the new month's length
                    this@apply.value = this@apply.value?.toInt().let { currentDay ->
                        if(currentDay == null) this.toString() else {
                            if(currentDay>this){
                                this.toString()
                            }else if (currentDay<this){
                                DatePickerPopWin.format2LenStr(currentDay)
                            }else{
                                DatePickerPopWin.format2LenStr(currentDay)
                            }
                        }
                    }
                }

            }

        }
    }

    /**
     * Returns null until all three values are set. Each string must parse with toInt, and the
     * month is passed 1-based.
     */
    fun getSelectedDate(): CalendarDate? {
        val year = yearLiveData.value
        val month = monthLiveData.value
        val day = dayLiveData.value

        return if (year == null || month == null || day == null){
            null
        }else{
            CalendarDate(year.toInt(),month.toInt(),day.toInt())
        }

    }

}
