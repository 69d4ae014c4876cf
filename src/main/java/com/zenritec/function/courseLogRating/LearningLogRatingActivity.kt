/*
 * Shows one class's learning-log ratings under a single filter held in a shared ViewModel's
 * LiveData. Each new filter value updates the filter label and replaces the container with a new
 * CourseLearningLogRatingFragment built from the filter and the teacher and class ids in the
 * launching intent. The screen starts with today's date as a CalendarFilter. The two filter icons
 * open picker activities, and onActivityResult turns their results into a new CalendarFilter or
 * CourseFilter, which runs the same observer path.
 */
package com.zenritec.function.courseLogRating

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import base.kotlin.activity.BaseIMAppCompatActivity
import com.zenritec.chatui.R
import com.zenritec.chatui.view.calendarview.DayUtil
import com.zenritec.function.courseLogRating.filterByCourse.CourseLearningLogRatingFragment
import com.zenritec.function.courseLogRating.filterByCourse.LearningLogCourseFilterActivity
import com.zenritec.function.courseLogRating.filterByDate.LearningLogTimeFilterActivity
import com.zenritec.function.courseLogRating.viewmodel.LearningLogRatingFilterViewModel
import com.zenritec.function.courseLogRating.vo.CalendarFilter
import com.zenritec.function.courseLogRating.vo.CourseFilter
import com.zenritec.function.courseLogRating.vo.LearningLogFilter

class LearningLogRatingActivity:BaseIMAppCompatActivity() {

    private val requestCodePickCourse = 1
    /**
     * onActivityResult tells the two pickers apart only by these codes, so they must stay
     * different (0 for date, 1 for course).
     */
    private var requestCodePickDate = 0
    private lateinit var learningLogRatingFilterViewModel: LearningLogRatingFilterViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_learning_log_rating)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        // Falls back to a fixed placeholder title when the extra is missing or blank.
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("className")?.let {
            if(it.isNotBlank()) it else "未知班级"
        } ?: "未知班级"
        learningLogRatingFilterViewModel = ViewModelProviders.of(this).get(LearningLogRatingFilterViewModel::class.java)
        learningLogRatingFilterViewModel.filter.observe(this, Observer<LearningLogFilter?> {
            // The label depends on the filter type; any other type, or null, shows an empty label.
            findViewById<TextView>(R.id.tvFilterName).text = when(it){
                is CourseFilter->it.courseName
                is CalendarFilter->it.date
                else->""
            }
            // A null filter only clears the label and keeps the current fragment. Missing id
            // extras default to 0.
            it?.let {
                val teacherId = intent.getIntExtra("teacherId", 0)
                val gradeId = intent.getIntExtra("classGradeId", 0)
                val beginTransaction = supportFragmentManager.beginTransaction()
                beginTransaction.replace(
                    R.id.activity_learning_rating_container,
                    CourseLearningLogRatingFragment.newInstance(teacherId, gradeId, it)
                )
                // Allowing state loss keeps the replace from throwing when a filter change arrives
                // after the activity's state is saved, such as while results are delivered. That
                // transaction may then be lost if the activity is restored.
                beginTransaction.commitAllowingStateLoss()
            }
        })


        // 初始化当前日期为满足条件
        val currentDate = DayUtil.getCurrentDate()
        val month = currentDate.month
        // Pads month and day to two digits, so month 3 becomes "03" while 12 stays "12", giving a
        // yyyy-MM-dd string.
        val monthStr = if(month < 10) "0${currentDate.month}" else "${month}"
        val day = currentDate.day
        val dayOfMonth = if(day < 10) "0${currentDate.day}" else "${day}"
        // Setting this value fires the observer above, so the first fragment loads for today's
        // date.
        learningLogRatingFilterViewModel.filter.value = CalendarFilter("${currentDate.year}-${monthStr}-${dayOfMonth}", intent.getIntExtra("classGradeId", 0))


        val v = View.OnClickListener {
            when(it.id){
                R.id.ivCalendarFilter->{
                    LearningLogTimeFilterActivity.navigate(this, requestCodePickDate)
                }
                R.id.ivCourseFilter->{
                    // On the right-hand side, intent still means the activity's launch intent, so
                    // the class grade id is passed on under the key "gradeId".
                    val intent = Intent(this, LearningLogCourseFilterActivity::class.java).putExtra("gradeId", intent.getIntExtra("classGradeId", 0))
                    startActivityForResult(intent, requestCodePickCourse)
                }
            }
        }
        findViewById<ImageView>(R.id.ivCalendarFilter).setOnClickListener(v)
        findViewById<ImageView>(R.id.ivCourseFilter).setOnClickListener(v)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == requestCodePickDate && resultCode == RESULT_OK){
            val time = data?.getStringExtra("time")
            // A null or blank time is ignored, and the current filter stays in place.
            if(time != null && time.isNotBlank()){
                learningLogRatingFilterViewModel.filter.value = CalendarFilter(time, intent.getIntExtra("classGradeId", 0))
            }
        }else if(requestCode == requestCodePickCourse && resultCode == RESULT_OK){
            data?.let {
                val courseId = it.getIntExtra("courseId", -1)
                // The default of -1 marks a missing id; only positive ids replace the filter, and
                // a missing name falls back to a placeholder.
                if(courseId > 0){
                    learningLogRatingFilterViewModel.filter.value = CourseFilter(courseId, it.getStringExtra("courseName")?:"未知课程")
                }
            }
        }
    }
}
