package com.zenritec.function.todohistory

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import base.kotlin.activity.BaseIMAppCompatActivity

import com.zenritec.chatui.R
import com.zenritec.chatui.utils.sceneTransitionAnimationBundle
import com.zenritec.chatui.utils.ViewUtil
import com.zenritec.chatui.utils.im.createDefaultOptionExt
import com.zenritec.chatui.utils.im.joinStringWithTemplate101
import com.zenritec.chatui.utils.im.SendCommandToSpecificDeviceActivity
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.chatui.view.PickerView
import com.zenritec.chatui.view.calendarview.DayUtil

import java.text.SimpleDateFormat

import kotlin.properties.Delegates

class TodoHistoryActivity : BaseIMAppCompatActivity() {


    /**
     * Delegates.notNull throws if this is read before onCreate assigns it, so nothing may touch it
     * earlier.
     */
    var calendarDateViewModel: CalendarDateViewModel by Delegates.notNull()
        private set
    val simpleDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")

    private lateinit var todoHistoryMainViewModel: TodoHistoryMainViewModel

    private lateinit var yearLooper: PickerView

    private lateinit var monthLooper: PickerView
    private lateinit var dayLooper: PickerView

    private lateinit var pushOptions: MutableList<PushOption>

    private fun initOptions() {
        pushOptions = mutableListOf()
        pushOptions.add(PushOption("推送到机器人", 1))
        pushOptions.add(PushOption("加入到推送列表", 3))
        pushOptions.add(PushOption("取消", 4))
    }

    private fun initPushWindow() {
        PushOptionPickWindow(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_todo_histories)
        todoHistoryMainViewModel = ViewModelProviders.of(this).get(TodoHistoryMainViewModel::class.java)
        initOptions()
        initPushWindow()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        calendarDateViewModel = ViewModelProviders.of(this).get(CalendarDateViewModel::class.java)

        val pager = findViewById<ViewPager>(R.id.vp_days)

        val weekdaysFragmentPagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return WeekdaysFragment()
            }

            // Page count is the offset getWeekOffset returns from 2017-01-01 to December 31 of the
            // current year, plus one for the starting week; it is recomputed on every call.
            override fun getCount(): Int {
                val c_start = simpleDateFormat.parse("2017-01-01")
                val c_end = simpleDateFormat.parse(DayUtil.getCurrentDate().year.toString() + "-" + "12-31")
                val weekOffset = getWeekOffset(c_start, c_end)
                return weekOffset + 1
            }
        }
        pager.adapter = weekdaysFragmentPagerAdapter
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // This write does not loop with the selectedPageIndex observer below, because
                // ViewPager skips setting the page it already shows.
                calendarDateViewModel.selectedPageIndex.value = position
            }
        })
        calendarDateViewModel.label().observe(this, Observer {
            findViewById<TextView>(R.id.tv_year_month).text = it?.toString() ?: ""
        })
        // Each new non-null date replaces the container's fragment under one tag, passing the
        // date's string form and the epal_id extra, which is empty when absent.
        calendarDateViewModel.selectedDate().observe(this, Observer {
            it ?: return@Observer
            // A missing or non-numeric student id falls back to -1
            val stuId = try {
                (intent?.getStringExtra("stuId") ?: "").toInt()
            } catch (e: Exception) {
                null
            }
            val fragment = TodoHistoryFragment.newInstance(
                    stuId ?: -1,
                    it.toString(),
                    intent?.getStringExtra("epal_id") ?: ""

            )
            supportFragmentManager.beginTransaction().replace(
                    R.id.container,
                    fragment,
                    TodoHistoryFragment.TAG
            ).commit()
        })
        calendarDateViewModel.selectedPageIndex.observe(this, Observer {
            it ?: return@Observer
            pager!!.currentItem = it
        })
        // This observer is registered before dayLooper is assigned. That works because LiveData
        // delivers to a lifecycle owner only once it is started, which is after onCreate returns.
        // Each change reloads dayDatas and reselects the current day.
        calendarDateViewModel.dayLiveData.observe(this, Observer {
            dayLooper.setData(calendarDateViewModel.dayDatas)
            dayLooper.setSelected(calendarDateViewModel.dayLiveData.value!!)
        })

        todoHistoryMainViewModel.action.observe(this, Observer {

            it ?: return@Observer
            // Only a non-empty source is sent: double quotes in it are backslash-escaped and it is
            // prefixed, so x"y becomes epal_play:x\"y before joinStringWithTemplate101 wraps it
            // with the default options. The epal_id extra names the target device; otherwise a
            // failure toast is shown.
            if (!TextUtils.isEmpty(it.todoHistoryModel.source)) {
                var hardwareCode = intent?.getStringExtra("epal_id") ?: ""
                val execCmd = joinStringWithTemplate101("epal_play:" + it.todoHistoryModel.source.replace("\"", "\\\""), createDefaultOptionExt())
                SendCommandToSpecificDeviceActivity.navigate(this@TodoHistoryActivity, null, execCmd, this@TodoHistoryActivity.sceneTransitionAnimationBundle(), hardwareCode)
            } else GlobalToast.showFailureToast(this@TodoHistoryActivity, "无效音频")
        })

        var mPopPicker = PopupWindow()
        mPopPicker.contentView = LayoutInflater.from(this).inflate(R.layout.bottom_dialog_date_picker, null)
        mPopPicker.width = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopPicker.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopPicker.isFocusable = true
        mPopPicker.contentView.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            // If the view model has no selected date yet, OK does nothing and the popup stays
            // open.
            calendarDateViewModel.getSelectedDate()?.let { it1 ->
                calendarDateViewModel.selectDate(it1)
                mPopPicker.dismiss()
            }
        }
        yearLooper = mPopPicker.contentView.findViewById(R.id.yearLooper)
        yearLooper.setData(calendarDateViewModel.yearDatas)
        // The !! requires yearLiveData, like the month and day values below, to already hold a
        // value when the picker is built.
        yearLooper.setSelected(calendarDateViewModel.yearLiveData.value!!)
        yearLooper.setOnSelectListener(object : PickerView.onSelectListener {
            override fun onSelect(text: String) {
                // Wheel selections only update the view model's year, month and day values; the
                // date is applied only when OK is pressed.
                calendarDateViewModel.yearLiveData.value = text
            }
        })
        monthLooper = mPopPicker.contentView.findViewById(R.id.monthLooper)
        monthLooper.setData(calendarDateViewModel.monthDatas)
        monthLooper.setSelected(calendarDateViewModel.monthLiveData.value!!)
        monthLooper.setOnSelectListener(object : PickerView.onSelectListener {
            override fun onSelect(text: String) {
                calendarDateViewModel.monthLiveData.value = (text)
            }
        })
        dayLooper = mPopPicker.contentView.findViewById(R.id.dayLooper)
        dayLooper.setData(calendarDateViewModel.dayDatas)
        dayLooper.setSelected(calendarDateViewModel.dayLiveData.value!!)
        dayLooper.setOnSelectListener(object : PickerView.onSelectListener {
            override fun onSelect(text: String) {
                calendarDateViewModel.dayLiveData.value = (text)
            }
        })
        mPopPicker.isOutsideTouchable = true
        // Undoes the 0.5 alpha set when the picker is shown, on every dismissal path including an
        // outside touch.
        mPopPicker.setOnDismissListener {
            ViewUtil.setWindowAlpha(this@TodoHistoryActivity, 1f)
        }
        findViewById<TextView>(R.id.pull_down).setOnClickListener {
        }
        findViewById<TextView>(R.id.tv_calendar).setOnClickListener {
            // The picker is anchored to the decor view at the bottom with no offset, and the
            // activity window is dimmed while it is open.
            mPopPicker.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
            ViewUtil.setWindowAlpha(this@TodoHistoryActivity, 0.5f)
        }
    }
}
