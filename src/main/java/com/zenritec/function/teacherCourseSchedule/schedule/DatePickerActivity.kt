/*
 * Shows a half-transparent picker for year-month, day, hour and minute, seeded from a "dateString"
 * extra in the same "yyyy-MM-dd HH:mm" pattern that the view model writes back. Button clicks and
 * picker selections write into the view model's LiveData. Observers then push those values back
 * into the picker views, so the LiveData holds the state and the views mirror it. Confirming
 * yields a formatted string, which is returned as the result together with any "payload" extra,
 * and then the activity finishes.
 */
package com.zenritec.function.teacherCourseSchedule.schedule

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import base.kotlin.activity.BaseIMAppCompatActivity
import com.zenritec.chatui.R
import com.zenritec.function.teacherCourseSchedule.viewcontroller.PickerView
import com.zenritec.function.teacherCourseSchedule.vo.DateYearMonth
import com.zenritec.function.teacherCourseSchedule.vo.TimeOptionVO
import filePicker.Payload
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DatePickerActivity : BaseIMAppCompatActivity() {

    /**
     * Must match the string built by DatePickerViewModel.confirm, so a returned value can be
     * passed back in as the next dateString.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.AppCompatHalfTransparent)
        setContentView(R.layout.activity_time_picker)
        val dateString = intent?.getStringExtra("dateString")
        val viewModel = ViewModelProviders.of(this).get(DatePickerViewModel::class.java)
        // A missing extra or text that does not fit the pattern makes parse throw, which falls to
        // null and so to the current time below.
        val date = try {
            simpleDateFormat.parse(dateString)
        } catch (e: Exception) {
            null
        }
        val calendar = Calendar.getInstance()
        calendar.time = if (date != null) date else Date(System.currentTimeMillis())
        val year = calendar.get(Calendar.YEAR)
        // Calendar months are zero-based, while DateYearMonth and the header use 1 to 12, so index
        // 0 becomes 1.
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        calendar.clear()

        // Set this before the day. Once dayLiveData gets an active observer, the mediator receives
        // this year-month, rebuilds dayDatas for it, and keeps or clamps the day set next.
        viewModel.dateYearMonthLiveData.value = DateYearMonth(year = year,month = month)

        viewModel.dayLiveData.value = TimeOptionVO("日",num = day)
        // These overwrite the view model's 0:00 defaults with the parsed or current time.
        viewModel.selectedHourLiveData.value = TimeOptionVO("时",hour)
        viewModel.selectedMinLiveData.value = TimeOptionVO("分",minute)
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener { viewModel.confirm() }
        findViewById<ImageView>(R.id.previousMonth).setOnClickListener { viewModel.previousMonth() }
        findViewById<ImageView>(R.id.nextMonth).setOnClickListener { viewModel.nextMonth() }
        val pvDay:PickerView<TimeOptionVO> = findViewById(R.id.pvDay)
        pvDay.setData(viewModel.dayDatas)
        pvDay.setOnSelectListener {
            viewModel.dayLiveData.value = it as TimeOptionVO
        }
        val pvHour:PickerView<TimeOptionVO> = findViewById(R.id.pvHour)
        pvHour.setData(viewModel.hourDatas)
        pvHour.setOnSelectListener {
            viewModel.selectedHourLiveData.value = it as TimeOptionVO
        }
        val pvMin:PickerView<TimeOptionVO> = findViewById(R.id.pvMin)
        pvMin.setData(viewModel.minDatas)
        pvMin.setOnSelectListener { viewModel.selectedMinLiveData.value = it as TimeOptionVO }
        viewModel.dateYearMonthLiveData.observe(this, Observer<DateYearMonth?>{
            findViewById<TextView>(R.id.tvCurrentDate).text = if(it == null) "" else "${it.year}年${it.month}月"
        })
        viewModel.dayLiveData.observe(this, Observer {
            if (it != null) {
                // dayDatas is rebuilt in place when the month changes, so the list is handed to
                // the picker again before the day is selected.
                pvDay.setData(viewModel.dayDatas)
                pvDay.setSelectedItem(it)
            }
        })
        viewModel.selectedHourLiveData.observe(this, Observer {
            if (it != null) {
                pvHour.setSelectedItem(it)
            }
        })
        viewModel.selectedMinLiveData.observe(this, Observer {
            if (it != null) {
                pvMin.setSelectedItem(it)
            }
        })

        viewModel.handleTimePickAction.observe(this, Observer {
            val data = Intent()
            // A null string, sent when confirm finds any field unset, sets no result, so the
            // caller gets the default canceled result; either way the activity closes.
            if (it != null) {
                data.putExtra("dateString",it)
                val payload = intent?.getSerializableExtra("payload") as? Payload
                if (payload != null) {
                    data.putExtra("payload",payload)
                }
                setResult(Activity.RESULT_OK, data)
            }
            finish()
        })

    }

}
