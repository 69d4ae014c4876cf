/*
 * Shows an editable weekly class schedule for one grade and student, and saves it through a view
 * model. onCreate reads the grade and student ids from the intent, gets the view model through a
 * factory built from those ids, and sets up a RecyclerView whose MultiTypeAdapter shows
 * CourseInWeekday and LearningSelfWeekDays items. Three observed streams drive the screen:
 * weekDays refills the list, getCourseScheduleStatus switches between loading, failure, empty and
 * content panels, and saveStudyRuleStatus shows a blocking dialog and closes the screen on
 * success. Row edits open one shared TimePickerWindow, and the picked time goes back to the view
 * model.
 */
package com.zenritec.function.alive.viewcontroller

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.fragment.createLoadingView
import base.kotlin.activity.BaseIMAppCompatActivity

import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.alive.viewcontroller.adapter.CourseInWeekdayItemBinder
import com.zenritec.function.alive.viewcontroller.adapter.LearningSelfWeekDaysItemBinder
import com.zenritec.function.alive.viewmodel.ArrangeCourseInWeekViewModel
import com.zenritec.function.alive.viewmodel.ArrangeCourseInWeekViewModelFactory
import com.zenritec.function.markDownCourseMaterial.viewController.GapItemDecoration
import com.zenritec.function.student.viewController.TimePickerWindow
import com.zenritec.function.student.vo.CourseInWeekday
import com.zenritec.function.student.vo.LearningSelfWeekDays
import com.zenritec.newfeatures.tools.ImmersedStatusBarHelper
import com.velnoro.view.LoadingView

import me.drakeet.multitype.MultiTypeAdapter

class CustomClassScheduleActivity : BaseIMAppCompatActivity() {

    lateinit var arrangeCourseInWeekViewModel: ArrangeCourseInWeekViewModel
    /**
     * A single picker is reused by the morning, C and E edit actions; the chosen row travels
     * through show() and comes back in the callback.
     */
    lateinit var timePickerWindow: TimePickerWindow<CourseInWeekday>

    /**
     * The suppression covers the deprecated Resources.getColor(int) and ViewModelProviders.of
     * calls in this method.
     */
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.fragment_custom_class_schedule)
        ImmersedStatusBarHelper.apply(this, resources.getColor(R.color.themecolor))
        // Missing extras fall back to -1, and that value is passed on to the factory unchanged.
        val gradeId = intent?.getIntExtra("gradeId", -1) ?: -1
        val studentId = intent?.getIntExtra("studentId", -1) ?: -1
        val gradeName = intent?.getStringExtra("gradeName") ?: ""
        findViewById<com.zenritec.view.StatusBar>(R.id.statusBar).setOnExitBtnClickListener(object :
            com.zenritec.view.StatusBar.OnExitBtnClickListener {
            override fun onExitBtnClick() {
                finish()
            }
        })
        // A blank or missing gradeName falls back to the fixed default title.
        findViewById<com.zenritec.view.StatusBar>(R.id.statusBar).setTitle(gradeName.takeIf { it.isNotBlank() } ?: "上课时间管理")
        arrangeCourseInWeekViewModel = ViewModelProviders.of(
            this@CustomClassScheduleActivity,
            ArrangeCourseInWeekViewModelFactory(gradeId, studentId)
        ).get(ArrangeCourseInWeekViewModel::class.java)

        // This must be assigned before any save status arrives, because the save observer uses
        // loadingDialog without a check.
        loadingDialog = createLoadingView(this@CustomClassScheduleActivity)
        val recyclerViewCourseSchedule = findViewById<RecyclerView>(com.zenritec.chatui.R.id.rv_contents)
        recyclerViewCourseSchedule.addItemDecoration(GapItemDecoration())
        recyclerViewCourseSchedule.layoutManager = LinearLayoutManager(this@CustomClassScheduleActivity,
            RecyclerView.VERTICAL, false)
        // initAdapter must run before the adapter is attached, since adapter is lateinit; its
        // lambdas use the view model, which is already set above.
        initAdapter()
        recyclerViewCourseSchedule.adapter = adapter
        findViewById<TextView>(R.id.tvSaveTimeSetting).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                arrangeCourseInWeekViewModel.save()
            }
        })

        // The picker is created after the list is wired, but row clicks that use it can only
        // happen once the layout is shown.
        timePickerWindow = TimePickerWindow<CourseInWeekday>(this@CustomClassScheduleActivity)
        arrangeCourseInWeekViewModel.weekDays().observe(this@CustomClassScheduleActivity, Observer { it ->
            adapter.setItems(it ?: emptyList<Any>())
            adapter.notifyDataSetChanged()
        })

        arrangeCourseInWeekViewModel.saveStudyRuleStatus().observe(this@CustomClassScheduleActivity, Observer { it ->
            if (it == base.fragment.NetworkState.LOADING) {
                loadingDialog.loadingNoCancel("操作中,请稍候")
            } else if (it == base.fragment.NetworkState.LOADED) {
                loadingDialog.endloading()
                GlobalToast.showSuccessToast(this@CustomClassScheduleActivity, "操作成功")
                // RESULT_OK tells the launching screen that the schedule was saved before this
                // screen closes.
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                loadingDialog.endloading()
                // Network errors get a fixed hint; other errors show their own msg, or the
                // unknown-error text when there is none.
                val error = if (it?.error == base.fragment.Error.ERROR_NETWORK) {
                    "请检查网络是否可用"
                } else {
                    it?.error?.msg ?: "未知错误"
                }
                GlobalToast.showFailureToast(this@CustomClassScheduleActivity, error)
            }
        })
        // In each branch, exactly one of the loading, fail, empty and content panels is left
        // visible.
        arrangeCourseInWeekViewModel.getCourseScheduleStatus().observe(this@CustomClassScheduleActivity, Observer {
            if (it == base.fragment.NetworkState.LOADING) {
                findViewById<View>(R.id.loading).visibility = View.VISIBLE
                findViewById<View>(R.id.fail).visibility = View.GONE
                findViewById<View>(R.id.empty).visibility = View.GONE
                findViewById<View>(R.id.content).visibility = View.GONE
            } else if (it == base.fragment.NetworkState.LOADED) {
                findViewById<View>(R.id.loading).visibility = View.GONE
                findViewById<View>(R.id.fail).visibility = View.GONE
                findViewById<View>(R.id.empty).visibility = View.GONE
                findViewById<View>(R.id.content).visibility = View.VISIBLE
            } else {
                // An ERROR_EMPTY failure shows the empty panel instead of the failure panel with
                // its retry button.
                if (it?.error == base.fragment.Error.ERROR_EMPTY) {
                    findViewById<View>(R.id.loading).visibility = View.GONE
                    findViewById<View>(R.id.fail).visibility = View.GONE
                    findViewById<View>(R.id.empty).visibility = View.VISIBLE
                    findViewById<View>(R.id.content).visibility = View.GONE
                } else {
                    val error = if (it?.error == base.fragment.Error.ERROR_NETWORK) {
                        "请检查网络是否可用"
                    } else {
                        it?.error?.msg ?: "未知错误"
                    }
                    findViewById<View>(R.id.loading).visibility = View.GONE
                    findViewById<View>(R.id.fail).visibility = View.VISIBLE
                    findViewById<View>(R.id.empty).visibility = View.GONE
                    findViewById<View>(R.id.content).visibility = View.GONE
                    findViewById<View>(R.id.fail).findViewById<TextView>(R.id.tv_errorMsg).text = error
                    // The retry listener is set again on each failure and replaces the previous
                    // one; tapping it asks the view model to load again through get().
                    findViewById<View>(R.id.fail).findViewById<Button>(R.id.btn).setOnClickListener(
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                arrangeCourseInWeekViewModel.get()
                            }
                        }
                    )
                }
            }
        })
    }

    private lateinit var adapter: MultiTypeAdapter
    private lateinit var loadingDialog: LoadingView
    /**
     * Builds the multi-type adapter and links CourseInWeekday row events to the view model and the
     * time picker. It must run after the view model is assigned.
     */
    private fun initAdapter() {
        adapter = MultiTypeAdapter()
        val courseInWeekdayItemBinder = CourseInWeekdayItemBinder().apply {
            // Weekday checkbox toggles are passed as-is to attemptToCheckWeekday, which decides
            // the new state and republishes the list.
            handleWeekdayCheckChangeAction = {
                arrangeCourseInWeekViewModel.attemptToCheckWeekday(it)
            }
            onEditTimeListener = (object : CourseInWeekdayItemBinder.OnEditTimeListener {
                override fun handleEditMTimeAction(weekDay: CourseInWeekday) {
                    // With no morning time, the picker opens at the default. For example,
                    // "07:00:00" splits into ["07","00","00"], giving hour "07" and mins "00"; the
                    // seconds are ignored.
                    val time = weekDay.mtime?.timeStr ?: "07:00:00"
                    // dropLastWhile removes trailing empty pieces, so "07:30:" becomes
                    // ["07","30"].
                    val split = time.split(":").dropLastWhile { it.isEmpty() }
                    val hour = split[0]
                    val mins = split[1]
                    timePickerWindow.show(
                        weekDay,
                        object : Function2<CourseInWeekday, String, Unit> {
                            override fun invoke(weekday: CourseInWeekday, timeStr: String) {
                                // The picker returns the row it was shown for and the picked time
                                // string, and both are passed to modifyMPeriod.
                                arrangeCourseInWeekViewModel.modifyMPeriod(weekday, timeStr)
                            }
                        },
                        hour,
                        mins, window.decorView
                    )
                }

                override fun handleEditCTimeAction(weekDay: CourseInWeekday) {
                    // Same flow as the morning edit, but it defaults to "13:00:00" and reports
                    // through modifyCPeriod.
                    val time = weekDay.ctime?.timeStr ?: "13:00:00"
                    val split = time.split(":").dropLastWhile { it.isEmpty() }
                    val hour = split[0]
                    val mins = split[1]
                    timePickerWindow.show(
                        weekDay,
                        object : Function2<CourseInWeekday, String, Unit> {
                            override fun invoke(weekday: CourseInWeekday, timeStr: String) {
                                arrangeCourseInWeekViewModel.modifyCPeriod(weekday, timeStr)
                            }
                        },
                        hour,
                        mins, window.decorView
                    )
                }

                override fun handleEditETimeAction(weekDay: CourseInWeekday) {
                    // Same flow again, with the default "20:00:00" and modifyEPeriod.
                    val time = weekDay.etime?.timeStr ?: "20:00:00"
                    val split = time.split(":").dropLastWhile { it.isEmpty() }
                    val hour = split[0]
                    val mins = split[1]
                    timePickerWindow.show(
                        weekDay,
                        object : Function2<CourseInWeekday, String, Unit> {
                            override fun invoke(weekday: CourseInWeekday, timeStr: String) {
                                arrangeCourseInWeekViewModel.modifyEPeriod(weekday, timeStr)
                            }
                        },
                        hour,
                        mins, window.decorView
                    )
                }
            })
        }
        // Items are matched to binders by their class, so the list may mix CourseInWeekday and
        // LearningSelfWeekDays entries.
        adapter.register(CourseInWeekday::class.java, courseInWeekdayItemBinder)
        // This binder gets no callbacks, so its rows send no events back to the view model.
        val learningSelfWeekDaysItemBinder = LearningSelfWeekDaysItemBinder()
        adapter.register(LearningSelfWeekDays::class.java, learningSelfWeekDaysItemBinder)
    }
}
