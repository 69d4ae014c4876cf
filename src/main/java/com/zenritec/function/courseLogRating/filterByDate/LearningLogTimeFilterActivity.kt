/*
 * Shows year, month and day pickers and returns the chosen date to the calling activity under the
 * "time" extra. Each picker selection is written into LearningLogTimeFilterViewModel's LiveData.
 * Observers then push each value back into its picker as the selected item, and the day observer
 * reloads the day list first. Confirm reads the three LiveData values, while tapping the root view
 * closes with no result.
 */
package com.zenritec.function.courseLogRating.filterByDate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.zenritec.chatui.R
import com.zenritec.function.teacherCourseSchedule.viewcontroller.PickerView
import com.zenritec.function.teacherCourseSchedule.vo.TimeOptionVO

class LearningLogTimeFilterActivity : FragmentActivity() {
    companion object {
        /**
         * Callers receive the picked date in onActivityResult under this requestCode.
         */
        fun navigate(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(
                Intent(activity, LearningLogTimeFilterActivity::class.java),
                requestCode
            )
        }
    }

    private lateinit var yearLooper: PickerView<TimeOptionVO>
    private lateinit var monthLooper: PickerView<TimeOptionVO>
    private lateinit var dayLooper: PickerView<TimeOptionVO>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_learning_log_time_filter)
        // The view model is scoped to this activity through ViewModelProviders, so its selections
        // outlive a configuration change.
        val viewModel = ViewModelProviders.of(this).get(LearningLogTimeFilterViewModel::class.java)
        findViewById<ConstraintLayout>(R.id.rootView).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            val year = viewModel.yearLiveData.value?.num
            val month = viewModel.monthLiveData.value?.num
            val day = viewModel.dayLiveData.value?.num
            // If any part is unset, no result is set, and finish reports the default
            // RESULT_CANCELED.
            if (year != null && month != null && day != null) {
                // Month and day are zero-padded to two digits, so month 3 and day 12 give "-03-12"
                // after the unpadded year.
                val date = "$year-${if (month < 10) "0$month" else month}-${if (day < 10) "0$day" else day}"
                setResult(Activity.RESULT_OK, Intent().putExtra("time", date))
            }
            finish()
        }
        yearLooper = findViewById(R.id.yearLooper)
        monthLooper = findViewById(R.id.monthLooper)
        dayLooper = findViewById(R.id.dayLooper)
        // Year and month option lists are read from the view model once here; only the day list is
        // read again later.
        yearLooper.setData(viewModel.yearDatas)
        monthLooper.setData(viewModel.monthDatas)
        dayLooper.setData(viewModel.dayDatas)
        yearLooper.setOnSelectListener(object : PickerView.OnSelectListener<PickerView.OptionText> {
            override fun onSelect(optionText: PickerView.OptionText?) {
                viewModel.yearLiveData.value = optionText as TimeOptionVO
            }
        })
        monthLooper.setOnSelectListener(object : PickerView.OnSelectListener<PickerView.OptionText> {
            override fun onSelect(optionText: PickerView.OptionText?) {
                viewModel.monthLiveData.value = optionText as TimeOptionVO
            }
        })
        dayLooper.setOnSelectListener(object : PickerView.OnSelectListener<PickerView.OptionText> {
            override fun onSelect(optionText: PickerView.OptionText?) {
                viewModel.dayLiveData.value = optionText as TimeOptionVO
            }
        })

        viewModel.yearLiveData.observe(this, Observer {
            it?.let { yearLooper.setSelectedItem(it) }
        })
        viewModel.monthLiveData.observe(this, Observer {
            it?.let {
                monthLooper.setSelectedItem(it)
            }
        })
        viewModel.dayLiveData.observe(this, Observer {
            it?.let {
                // The day list is re-read from the view model before selecting, so the picker
                // matches whatever dayDatas returns at that moment.
                dayLooper.setData(viewModel.dayDatas)
                dayLooper.setSelectedItem(it)
            }
        })
    }
}
