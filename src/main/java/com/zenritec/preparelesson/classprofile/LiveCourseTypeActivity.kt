/*
 * Lets the user pick a live-course mode (no-rule or synchronized learning) and a capture interval,
 * then returns the choice to the caller as an activity result. The starting mode comes from the
 * "courseType" extra and seeds LiveCourseTypeViewModel through its factory. Clicks and touches are
 * passed to the view model, and LiveData observers redraw the mode images, capture checkbox, mask,
 * counter and loading view from its state, so the view model's state is what the screen shows.
 * Saving puts the mode as an int "liveMode", plus any incoming "payload", into the result intent.
 * A successful addLiveCourseResult also closes the screen with RESULT_OK.
 */
package com.zenritec.preparelesson.classprofile

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import base.kotlin.activity.BaseIMAppCompatActivity
import com.zenritec.chatui.R
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.base.Result
import com.zenritec.function.teacherCourseSchedule.vo.LiveCourseVO
import com.zenritec.preparelesson.classlist.model.LiveCourseTypeVO
import com.zenritec.preparelesson.classprofile.viewmodel.LiveCourseTypeViewModel
import com.zenritec.preparelesson.classprofile.viewmodel.LiveCourseTypeViewModelFactory
import com.zenritec.view.StatusBar
import com.velnoro.view.LoadingView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import filePicker.Payload

class LiveCourseTypeActivity : BaseIMAppCompatActivity() {
    private lateinit var loadingView: LoadingView
    private val gson = Gson()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_live_course_type)
        findViewById<StatusBar>(R.id.statusBar).setOnExitBtnClickListener { finish() }
        // A missing extra, or one of another type, falls back to learningNoRule, so the view model
        // always starts with a mode.
        val courseType = (intent?.getSerializableExtra("courseType") as? LiveCourseTypeVO) ?: LiveCourseTypeVO.learningNoRule
        loadingView = LoadingView(this)
        val clazz = (intent.getSerializableExtra("class") as? ClassModel)
        val courses = intent?.getStringExtra("srcCoursesJSon")?.run {
            try {
                val type = object : TypeToken<List<LiveCourseVO>>() {}.type
                gson.fromJson<List<LiveCourseVO>>(this, type)
            } catch (e: Exception) {
                null
            }
        }
        val viewModel = ViewModelProviders.of(this, LiveCourseTypeViewModelFactory(courseType))
            .get(LiveCourseTypeViewModel::class.java)
        val listener =
            View.OnClickListener {
                when (it.id) {
                    R.id.vStudySynchronizedCheckStatus -> viewModel.setCourseType(
                        LiveCourseTypeVO.learningSynchronized
                    )
                    R.id.vStudyNoRuleCheckStatus -> viewModel.setCourseType(LiveCourseTypeVO.learningNoRule)
                    R.id.ivMinus -> viewModel.intervalDESC()
                    R.id.ivPlus -> viewModel.intervalASC()
                    R.id.tvSave -> {
                        // Only learningNoRule maps to 1. Any other value, null included, maps to
                        // 2, so a synchronized choice returns liveMode 2.
                        val liveMode =
                            if (viewModel.courseType.value == LiveCourseTypeVO.learningNoRule) {
                                1
                            } else {
                                2
                            }
                        val intent = Intent().apply {
                            // Without a Payload extra, the apply block stops early and the result
                            // intent carries no extras except liveMode, which is still added
                            // below.
                            val payload = (this@LiveCourseTypeActivity.intent?.getSerializableExtra("payload") as? Payload) ?: return@apply
                            val extras = Bundle().apply {
                                putSerializable("payload", payload)
                            }
                            putExtras(extras)
                        }
                        intent.putExtra("liveMode", liveMode)
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                    else -> {
                    }
                }
            }
        // Returning true consumes every touch, so the checkbox never toggles itself. On ACTION_UP
        // the view model is asked to change capture, and the checked state is then set only by the
        // captureIntervally observer.
        findViewById<AppCompatCheckBox>(R.id.cbCaptureStatus).setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                viewModel.setCaptureInterval()
            }
            true
        }
        findViewById<View>(R.id.vStudyNoRuleCheckStatus).setOnClickListener(listener)
        findViewById<View>(R.id.vStudySynchronizedCheckStatus).setOnClickListener(listener)
        findViewById<ImageView>(R.id.ivMinus).setOnClickListener(listener)
        findViewById<ImageView>(R.id.ivPlus).setOnClickListener(listener)
        findViewById<AppCompatTextView>(R.id.tvSave).setOnClickListener(listener)
        viewModel.courseType.observe(this,
            Observer<LiveCourseTypeVO> { courseType: LiveCourseTypeVO? ->
                if (courseType === LiveCourseTypeVO.learningNoRule) {
                    findViewById<ImageView>(R.id.ivStudyNoRuleCheckStatus)
                        .setImageResource(R.drawable.ic_check_box_ring_checked)
                    findViewById<ImageView>(R.id.ivStudySynchronizedCheckStatus)
                        .setImageResource(R.drawable.ic_check_box_ring_unchecked)
                } else {
                    findViewById<ImageView>(R.id.ivStudySynchronizedCheckStatus)
                        .setImageResource(R.drawable.ic_check_box_ring_checked)
                    findViewById<ImageView>(R.id.ivStudyNoRuleCheckStatus)
                        .setImageResource(R.drawable.ic_check_box_ring_unchecked)
                }
            })
        viewModel.captureIntervally.observe(this, Observer<Boolean> {
            // Null counts as false, so the box is unchecked and the mask is shown whenever capture
            // is off or not yet set.
            findViewById<CheckBox>(R.id.cbCaptureStatus).isChecked = it == true
            findViewById<View>(R.id.vMask).visibility = if (it == true) {
                View.GONE
            } else {
                View.VISIBLE
            }
        })
        viewModel.interval.observe(this, Observer<Int> {
            // A null interval shows as 5. Values below 10 get a leading zero, so 5 reads "05" and
            // 12 reads "12".
            findViewById<TextView>(R.id.tvCounter).text = (it ?: 5).let { v ->
                if (v >= 10) "$v" else "0$v"
            }
        })
        viewModel.isLoading.observe(this, Observer<Boolean> {
            // While loading, the loading view is shown in its no-cancel form until isLoading turns
            // false.
            if (it == true) loadingView.loadingNoCancel()
            else loadingView.endloading()
        })
        viewModel.addLiveCourseResult.observe(this, Observer<Result<String>> {
            //无脑回退
            if (it?.success == true) {
                setResult(RESULT_OK)
                GlobalToast.showSuccessToast(this, "操作成功")
                finish()
            } else {
                GlobalToast.showFailureToast(this, it?.msg ?: "未知错误")
            }
        })
    }
}
