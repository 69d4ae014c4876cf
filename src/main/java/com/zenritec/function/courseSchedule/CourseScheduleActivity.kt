/*
 * Shows a student's weekly course schedule as two eight-column grids: a header row with the dates
 * of the current week and a schedule grid filled from the view model's cell list. The student id
 * comes from the "studentId" intent extra, or -1 when it is absent, and is passed both to the view
 * model factory and to the screens this one opens. The load status from getStudyRuleStatus decides
 * which of the loading, failure and content panels is shown, and the cell list decides whether the
 * empty view or the schedule is shown. Tapping a class set opens a class gallery; a picked class
 * opens the time editor, and an OK result from the editor reloads the rule through getStudyRule.
 */
package com.zenritec.function.courseSchedule

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.kotlin.activity.BaseIMAppCompatActivity

import com.zenritec.chatui.R
import com.zenritec.chatui.view.calendarview.DayUtil
import com.zenritec.chatui.view.calendarview.model.Week
import com.zenritec.function.alive.viewcontroller.CustomClassScheduleActivity
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.courseSchedule.vo.Cell
import com.zenritec.function.courseSchedule.vo.ClassSet
import com.zenritec.function.courseSchedule.vo.ClassVO
import com.zenritec.function.courseSchedule.vo.Head
import com.zenritec.function.courseSchedule.vo.LearningSelfCourseLabel
import com.zenritec.function.courseSchedule.vo.LearningSelfCourseLabelItemBinder
import com.zenritec.function.courseSchedule.vo.TimeStamp
import com.zenritec.function.courseSchedule.vo.Weekday
import com.zenritec.function.todohistory.TodoHistoryActivity
import com.zenritec.view.StatusBar

import java.io.Serializable

import me.drakeet.multitype.MultiTypeAdapter

/**
 * 课程表
 */
class CourseScheduleActivity : BaseIMAppCompatActivity() {
    /**
     * Request code for the class gallery; onActivityResult matches it to start the editing step.
     */
    private val requestPickClass = 0;

    /**
     * Request code for the editing screen; an OK result under this code triggers a reload.
     */
    private val requestEditTime = 1;

    /**
     * Assigned in onCreate before any observer or click handler can use it.
     */
    private lateinit var courseScheduleViewModel: CourseScheduleViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_course_schedule)
        findViewById<StatusBar>(R.id.statusBar).setOnExitBtnClickListener(object : StatusBar.OnExitBtnClickListener {
            override fun onExitBtnClick() {
                finish()
            }
        })
        // The student id is sent as a string under "stuId", so a missing extra arrives as "-1";
        // epalId is forwarded unchanged and may be null.
        findViewById<AppCompatTextView>(R.id.tvLearningLog).setOnClickListener {
            startActivity(
                Intent(this, TodoHistoryActivity::class.java).putExtra(
                    "stuId",
                    intent.getIntExtra("studentId", -1).toString()
                )
                    .putExtra(
                        "epal_id",
                        intent.getStringExtra("epalId")
                    ))
        }

        // The factory passes the student id into the view model, so the data it loads depends on
        // that intent extra.
        courseScheduleViewModel = ViewModelProviders.of(
            this,
            CourseScheduleViewModelFactory(intent.getIntExtra("studentId", -1))
        ).get(CourseScheduleViewModel::class.java)
        val adapter = MultiTypeAdapter()
        adapter.register(
            ClassSet::class.java,
            ClassSetItemBinder {
                // A safe cast: if the list is not Serializable, the gallery receives a null
                // "classes" extra instead of the activity crashing.
                startActivityForResult(Intent(this, ClassGalleryActivity::class.java).putExtra("classes", it.classes as? Serializable), requestPickClass)
            }
        )
        adapter.register(TimeStamp::class.java, ClassStartTimeItemBinder())
        adapter.register(
            LearningSelfCourseLabel::class.java,
            LearningSelfCourseLabelItemBinder()
        )
        findViewById<RecyclerView>(R.id.rvCourseSchedule).adapter = adapter
        // The span count of 8 matches the header grid, which holds one Head cell followed by one
        // cell per date of the week.
        findViewById<RecyclerView>(R.id.rvCourseSchedule).layoutManager =
            GridLayoutManager(this, 8, GridLayoutManager.VERTICAL, false)


        // 本周时间
        val currentDate = DayUtil.getCurrentDate()
        // Only the first Week of the returned array is used below.
        val weekDays: Array<Week> = DayUtil.getDatesInCurrentWeek(currentDate)
        // 星期
        val weekdaysAdapter = MultiTypeAdapter()
        weekdaysAdapter.register(Head::class.java, WeekdayHeadItemBinder())
        weekdaysAdapter.register(Weekday::class.java, WeekdayItemBinder())

        val weekdays = mutableListOf<Any>()


        weekdays.add(Head("时间"))

        // The index picks the label, so index 0 is Monday and every index from 6 upward is
        // labelled Sunday. The date that equals the current date is flagged so that today can be
        // marked.
        weekDays[0].calendarDates.forEachIndexed { index, it ->
            weekdays.add(
                Weekday(
                    "${it.month}-${it.day}",
                    when (index) {
                        0 -> "周一"
                        1 -> "周二"
                        2 -> "周三"
                        3 -> "周四"
                        4 -> "周五"
                        5 -> "周六"
                        else -> "周日"
                    },
                    it == DayUtil.getCurrentDate()
                )
            )
        }
        findViewById<RecyclerView>(R.id.rvWeekdays).layoutManager =
            GridLayoutManager(this, 8, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvWeekdays).adapter = weekdaysAdapter
        // The items are set before notifyDataSetChanged so that the grid draws the full header at
        // once.
        weekdaysAdapter.items = weekdays
        weekdaysAdapter.notifyDataSetChanged()
        // Each panel is visible only for its own state: loading for Loading, failure for Fail and
        // content for Success. Any other status hides all three.
        courseScheduleViewModel.getStudyRuleStatus.observe(this, object : Observer<LoadStatus> {
            override fun onChanged(it: LoadStatus?) {
                findViewById<View>(R.id.loading).apply {
                    visibility = if (it is LoadStatus.Loading) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
                if (it is LoadStatus.Fail) {
                    findViewById<View>(R.id.fail).apply {
                        visibility = View.VISIBLE
                        // A null message falls back to a fixed "unknown error" text.
                        findViewById<TextView>(R.id.tv_errorMsg).text = it.msg?:"未知错误"
                        findViewById<View>(R.id.fail).findViewById<Button>(R.id.btRetry)
                            .apply {
                                // The click listener is set again on each Fail emission, replacing
                                // the one before it, and it simply asks the view model to load
                                // again.
                                setOnClickListener {
                                    courseScheduleViewModel.getStudyRule()
                                }
                            }
                    }
                } else {
                    findViewById<View>(R.id.fail).visibility = View.GONE
                }
                findViewById<RelativeLayout>(R.id.content).apply {
                    visibility = if (it is LoadStatus.Success) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }
        })
        // The empty view and the schedule panel are mutually exclusive, and a null list counts as
        // empty.
        courseScheduleViewModel.cellsLiveData.observe(this, object : Observer<List<Cell>?> {
            override fun onChanged(it: List<Cell>?) {
                findViewById<View>(R.id.empty).apply {
                    visibility =
                        if (it.isNullOrEmpty()) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                }

                findViewById<LinearLayout>(R.id.scheduleContent).apply {
                    visibility =
                        if (it.isNullOrEmpty()) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                }

                // A null list becomes an empty one, so the adapter is never given null.
                adapter.items = it ?: listOf<Cell>()
                adapter.notifyDataSetChanged()

            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is handled only when the request code matches and the result is OK. A
        // cancelled gallery or editor therefore does nothing.
        if (requestCode == requestPickClass && resultCode == Activity.RESULT_OK) {
            (data?.getSerializableExtra("class") as? ClassVO).let {
                startActivityForResult(
                    Intent(this, CustomClassScheduleActivity::class.java)
                        .putExtra("studentId", intent.getIntExtra("studentId", -1))
                        .putExtra("gradeId", it?.gradeId ?: 0)
                        .putExtra("gradeName", it?.className ?: ""),
                    requestEditTime
                )
            }

        }else if (requestCode == requestEditTime && resultCode == Activity.RESULT_OK) {
            // After the editor returns OK, the schedule is fetched again, and the observers above
            // refresh both the status panels and the grid.
            courseScheduleViewModel.getStudyRule()
        }
    }
}
