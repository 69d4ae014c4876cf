/*
 * Lists a teacher's live courses for a class and lets the teacher search them, tick courses,
 * change a course's start time in a picker popup, and save. onCreate reads the class and an
 * optional JSON list of existing courses from the intent. It then builds a view model keyed by the
 * class's teacherId, wires the views to view-model actions, and observes view-model LiveData to
 * drive the list, status panels, search bar, picker and loading view. The picker and view model
 * share the day, hour, minute and year-month LiveData: picker callbacks write them, and observers
 * push them back into the picker. A successful add returns RESULT_OK and closes the screen.
 */
package com.zenritec.function.teacherCourseSchedule.viewcontroller.activity

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import base.kotlin.activity.BaseIMAppCompatActivity
import com.zenritec.chatui.R
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.chatui.utils.KeyBoardUtil
import com.zenritec.chatui.view.CommonItemDecoration
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.teacherCourseSchedule.viewcontroller.LiveCourseItemBinder
import com.zenritec.function.teacherCourseSchedule.viewcontroller.TimePickerWindow
import com.zenritec.function.teacherCourseSchedule.viewmodel.TeacherLiveCoursesViewModel
import com.zenritec.function.teacherCourseSchedule.viewmodel.TeacherLiveCoursesViewModelFactory
import com.zenritec.function.teacherCourseSchedule.vo.DateYearMonth
import com.zenritec.function.teacherCourseSchedule.vo.LiveCourseOption
import com.zenritec.function.teacherCourseSchedule.vo.LiveCourseVO
import com.zenritec.function.teacherCourseSchedule.vo.TimeOptionVO
import com.zenritec.view.StatusBar
import com.velnoro.view.LoadingView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.activity_live_course_list.*
import me.drakeet.multitype.MultiTypeAdapter

class TeacherLiveCoursesActivity : BaseIMAppCompatActivity() {
    private val gson = Gson()
    private lateinit var loadingView: LoadingView
    private var classModel: ClassModel? = null
    /**
     * Courses passed in by the caller. This is null when the extra is missing or fails to parse,
     * and addLiveCourse then receives an empty list instead.
     */
    private var srcCourses: List<LiveCourseVO>? = null
    internal lateinit var teacherLiveCoursesViewModel: TeacherLiveCoursesViewModel
    /**
     * Parses a course's liveDodate in onModifyTime; any text that does not match this pattern
     * makes the picker fall back to the current time.
     */
    internal val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_live_course_list)
        loadingView = LoadingView(this)
        // The safe cast yields null when the extra is missing or is not a ClassModel. Later code
        // copes with that through classModel?.teacherId ?: 0 and a nullable argument to
        // addLiveCourse.
        classModel = intent.getSerializableExtra("class") as? ClassModel?
        statusBar.setOnExitBtnClickListener(object : StatusBar.OnExitBtnClickListener {
            override fun onExitBtnClick() {
                finish()
            }
        })

        srcCourses = intent?.getStringExtra("srcCoursesJSon")?.let {
            try{
                // TypeToken keeps the generic List<LiveCourseVO> type that Gson needs. Any parse
                // exception leaves srcCourses null instead of crashing.
                gson.fromJson<List<LiveCourseVO>>(it, object : TypeToken<List<LiveCourseVO>>(){}.type)
            }catch (ex:Exception){
                null
            }
        }


        // ViewModelProviders reuses the same view model across configuration changes, so the
        // factory's teacherId (0 when no class was passed) only matters on first creation.
        teacherLiveCoursesViewModel = ViewModelProviders.of(this@TeacherLiveCoursesActivity, TeacherLiveCoursesViewModelFactory(classModel?.teacherId ?: 0)).get(TeacherLiveCoursesViewModel::class.java)
        tvCancelSearch.setOnClickListener {
            teacherLiveCoursesViewModel.attemptToCancelSearchMode()
        }
        edtSearch.setOnTouchListener(object : View.OnTouchListener {
            // Touching the field asks the view model to enter search mode. Returning false lets
            // the EditText still handle the touch for focus and cursor placement.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                teacherLiveCoursesViewModel.attemptToEnableSearchMode()
                return false
            }

        })
        edtSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the IME search action is consumed. A blank trimmed keyword shows a failure
                // toast and does not search. Other actions return false so default handling
                // continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val keyword = edtSearch.text.toString().trim()
                    if (keyword.isEmpty()) {
                        GlobalToast.showFailureToast(this@TeacherLiveCoursesActivity, "请输入关键字搜索", Toast.LENGTH_SHORT)
                    } else {

                        teacherLiveCoursesViewModel.search(keyword)
                        KeyBoardUtil.hideKeyboard(edtSearch)
                    }
                    return true
                }
                return false
            }

        })
        tvSave.setOnClickListener {
            // The outcome arrives asynchronously through the addLiveCourseResult observer below.
            teacherLiveCoursesViewModel.addLiveCourse(classModel, srcCourses ?: emptyList())
        }
        // One popup is built here and reused for every course edit. Its day, hour and minute lists
        // come from the view model.
        val timePickerWindow = TimePickerWindow<LiveCourseOption, TimeOptionVO>(this)
        // Choices are written straight into view-model LiveData. The observers below then call
        // setSelectedDay, setSelectedHour and setSelectedMin, so the popup and view model stay in
        // step. previous and next change the month, and the dateYearMonthLiveData observer
        // relabels the header.
        timePickerWindow.setOnSwitchListener(object : TimePickerWindow.OnSwitchListener<TimeOptionVO> {
            override fun onHourSelected(hour: TimeOptionVO) {
                teacherLiveCoursesViewModel.selectedHourLiveData.value = hour
            }

            override fun onDaySelected(day: TimeOptionVO) {
                teacherLiveCoursesViewModel.dayLiveData.value = day
            }

            override fun onMinSelected(min: TimeOptionVO) {
                teacherLiveCoursesViewModel.selectedMinLiveData.value = min
            }

            override fun previous() {
                teacherLiveCoursesViewModel.previousMonth()
            }

            override fun next() {
                teacherLiveCoursesViewModel.nextMonth()
            }
        })
        timePickerWindow.setDayDatas(teacherLiveCoursesViewModel.dayDatas)
        timePickerWindow.setHourDatas(teacherLiveCoursesViewModel.hourDatas)
        timePickerWindow.setMinDatas(teacherLiveCoursesViewModel.minDatas)
        teacherLiveCoursesViewModel.dayLiveData.observe(this, Observer {
            it?.let {
                // The day list is pushed again before selecting, so the selection is applied
                // against the view model's current dayDatas.
                timePickerWindow.setDayDatas(teacherLiveCoursesViewModel.dayDatas)
                timePickerWindow.setSelectedDay(it)
            }
        })
        teacherLiveCoursesViewModel.dateYearMonthLiveData.observe(this, Observer {
            // The header is the year, then the month, each followed by its unit character. A null
            // value clears the header.
            timePickerWindow.setCurrentDay(if (it == null) "" else it.year.toString() + "年" + it.month + "月")
        })
        val adapter = MultiTypeAdapter()
        val liveCourseItemBinder = LiveCourseItemBinder()
        liveCourseItemBinder.setOnCourseEditListener(object : LiveCourseItemBinder.OnCourseEditListener {
            override fun onItemCheck(course: LiveCourseOption) {
                teacherLiveCoursesViewModel.attemptToSelectCourse(course)
            }

            override fun onModifyTime(course: LiveCourseOption) {
                // An unparsable or null liveDodate gives null here, and the calendar then uses the
                // current time.
                val date = try {
                    simpleDateFormat.parse(course.liveDodate)
                } catch (e: Exception) {
                    null
                }
                val calendar = Calendar.getInstance()
                calendar.time = date ?: Date(System.currentTimeMillis())
                val currentYear = calendar.get(Calendar.YEAR)
                // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; for example, MONTH 0
                // becomes month 1 in DateYearMonth.
                val currentMonth = calendar.get(Calendar.MONTH) + 1
                val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
                val currentHourOfDay = calendar.get(Calendar.HOUR_OF_DAY)
                val currentMin = calendar.get(Calendar.MINUTE)
                calendar.clear()
                // These writes fire the observers above, which move the popup's header, day, hour
                // and minute to the course's current time before it is shown.
                teacherLiveCoursesViewModel.dateYearMonthLiveData.value = DateYearMonth(currentYear, currentMonth)
                teacherLiveCoursesViewModel.dayLiveData.value = TimeOptionVO("日",currentDay)
                teacherLiveCoursesViewModel.selectedHourLiveData.value = TimeOptionVO("时",currentHourOfDay)
                teacherLiveCoursesViewModel.selectedMinLiveData.value = TimeOptionVO("分",currentMin)
                timePickerWindow.show(window.decorView, course,action = { it ->
                    if (it != null) {
                        teacherLiveCoursesViewModel.modifyCourseLaunchTime(it)
                    }
                })
            }
        })
        adapter.register(LiveCourseOption::class.java, liveCourseItemBinder)
        rvLiveCourses.adapter = adapter
        rvLiveCourses.addItemDecoration(CommonItemDecoration())
        rvLiveCourses.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        teacherLiveCoursesViewModel.loadCourseStatus.observe(this, Observer {
            // For Success, Fail, Empty and Loading exactly one of content, fail, empty and loading
            // is visible. Any other or null status hides all four. The retry listener is
            // reattached on every Fail and reloads the list.
            content.visibility = if (it is LoadStatus.Success) View.VISIBLE else View.GONE
            if (it is LoadStatus.Fail) {
                fail.visibility = View.VISIBLE
                fail.findViewById<TextView>(R.id.tv_errorMsg).text = it.msg ?: "未知错误"
                fail.findViewById<View>(R.id.btnRetry).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        teacherLiveCoursesViewModel.loadLiveCourses()
                    }
                })
            } else {
                fail.visibility = View.GONE
            }
            empty.visibility = if (it is LoadStatus.Empty) View.VISIBLE else View.GONE
            loading.visibility = if (it is LoadStatus.Loading) View.VISIBLE else View.GONE
        })
        teacherLiveCoursesViewModel.visibleCourses.observe(this, Observer {
            // The whole list is replaced and redrawn; null becomes an empty list.
            adapter.setItems(it ?: emptyList<Any>())
            adapter.notifyDataSetChanged()
        })
        teacherLiveCoursesViewModel.isSearch.observe(this, Observer {
            // In search mode the cancel button shows and the keyboard opens; outside it both go
            // away.
            tvCancelSearch.visibility = if (it == true) View.VISIBLE else View.GONE
            if (it == true) {
                KeyBoardUtil.showKeyboard(edtSearch)
            } else {
                KeyBoardUtil.hideKeyboard(edtSearch)
            }
        })
        teacherLiveCoursesViewModel.keyword.observe(this, Observer {
            // The field text mirrors the view model's keyword, so resetting the keyword also
            // clears the box; null becomes an empty string.
            edtSearch.setText(it ?: "")
        })
        teacherLiveCoursesViewModel.selectCourseResult.observe(this, Observer { result ->
            if (result == null || (!result.success)) {
                GlobalToast.showFailureToast(this@TeacherLiveCoursesActivity, result?.msg ?: "未知错误")
            }
        })
        teacherLiveCoursesViewModel.selectedHourLiveData.observe(this, Observer {
            if (it != null) {
                timePickerWindow.setSelectedHour(it)
            }
        })
        teacherLiveCoursesViewModel.selectedMinLiveData.observe(this, Observer {
            if (it != null) {
                timePickerWindow.setSelectedMin(it)
            }
        })
        teacherLiveCoursesViewModel.isLoading.observe(this, Observer {
            // Any value other than true, including null, ends the loading view.
            if (it == true) {
                loadingView.loadingNoCancel()
            } else {
                loadingView.endloading()

            }
        })
        teacherLiveCoursesViewModel.addLiveCourseResult.observe(this, Observer {
            // A null or unsuccessful result keeps the screen open with an error toast. Success
            // sets RESULT_OK for the caller, shows a success toast and closes.
            if (it == null || !it.success) {
                GlobalToast.showFailureToast(this@TeacherLiveCoursesActivity, it?.msg ?: "未知错误")
            } else {
                setResult(Activity.RESULT_OK)
                GlobalToast.showSuccessToast(this@TeacherLiveCoursesActivity, "添加成功")
                finish()
            }
        })
        teacherLiveCoursesViewModel.saveBtnVisible.observe(this, Observer {
            // INVISIBLE rather than GONE keeps the button's space in the layout when it is hidden.
            tvSave.visibility = if (it==true) View.VISIBLE else View.INVISIBLE
        })
    }
}
