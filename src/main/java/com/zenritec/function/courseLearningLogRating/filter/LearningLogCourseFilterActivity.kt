/*
 * A screen for picking a course. The caller gets courseId, classRoomId and courseName back with
 * RESULT_OK. It reads gradeId from the intent and builds the ViewModel through a factory. It wires
 * the search field, cancel, close and type-switch controls to ViewModel calls, and observes the
 * ViewModel's LiveData to show load state, keyword, search mode, type label and the visible list.
 * After each successful load it sets the filter to ALive.
 */
package com.zenritec.function.courseLearningLogRating.filter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.R
import com.zenritec.chatui.utils.KeyBoardUtil
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.base.LoadStatus
import com.velnoro.view.LoadingView
import me.drakeet.multitype.MultiTypeAdapter

class LearningLogCourseFilterActivity: androidx.fragment.app.FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_learning_log_course_filter)
        // A missing extra gives 0, and that value goes to the factory unchanged.
        val gradeId = intent.getIntExtra("gradeId", 0)
        val loadingView = LoadingView(this)
        // The ViewModel is scoped to this activity through the provider, so its state lasts
        // through configuration changes. The factory supplies gradeId.
        val viewModel = ViewModelProviders.of(this, LearningLogCourseFilterViewModelFactory(gradeId))[LearningLogCourseFilterViewModel::class.java]
        // Returning false leaves the touch unconsumed, so the EditText still takes focus and
        // places the cursor while search mode is requested.
        findViewById<EditText>(R.id.etSearch).setOnTouchListener { _, _ ->
            viewModel.attemptToEnableSearchMode()
            false
        }
        // Handles a hardware Enter key. Only ACTION_DOWN is checked, so one press triggers one
        // search. Returning true consumes the key.
        findViewById<EditText>(R.id.etSearch).setOnKeyListener { v, keyCode, event ->
            if ((event.action == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                val keyword = findViewById<EditText>(R.id.etSearch).text.toString().trim()
                // A keyword that is empty after trimming only shows a toast. No search runs and
                // the keyboard stays open.
                if (keyword.isEmpty()) {
                    GlobalToast.showFailureToast(this, "请输入关键字搜索", Toast.LENGTH_SHORT)
                } else {
                    viewModel.search(keyword)
                    KeyBoardUtil.hideKeyboard(findViewById(R.id.etSearch))
                }
                true
            } else {
                false
            }
        }
        // The IME search action repeats the Enter-key logic. Keep the two handlers in step when
        // changing how searches start.
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keyword = findViewById<EditText>(R.id.etSearch).text.toString().trim()
                if (keyword.isEmpty()) {
                    GlobalToast.showFailureToast(this, "请输入关键字搜索", Toast.LENGTH_SHORT)
                } else {
                    viewModel.search(keyword)
                    KeyBoardUtil.hideKeyboard(findViewById(R.id.etSearch))
                }
                true
            } else {
                false
            }
        }
        // One listener is shared by four views and picks its action by view id. The label and the
        // switch icon both toggle the course type.
        val onClickListener = View.OnClickListener {
            when(it.id) {
                R.id.tvCourseType, R.id.ivSwitch -> {
                    viewModel.switchCourseTypeFilter()
                }
                R.id.ivClose -> {
                    finish()
                }
                R.id.tvCancel -> {
                    viewModel.attemptToCancelSearchMode()
                }
            }
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener(onClickListener)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(onClickListener)
        findViewById<ImageView>(R.id.ivSwitch).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tvCourseType).setOnClickListener(onClickListener)

        val adapter = MultiTypeAdapter()
        // Tapping a course returns its classCourseId under "courseId", with classRoomId and
        // doTitle as "courseName", then closes the screen.
        adapter.register(CourseModel::class.java, CourseItemBinder { courseModel ->
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("courseId", courseModel.classCourseId)
                putExtra("classRoomId", courseModel.classRoomId)
                putExtra("courseName", courseModel.doTitle)
            })
            finish()
        })
        val rvCourses = findViewById<RecyclerView>(R.id.rvCourses)
        rvCourses.adapter = adapter
        rvCourses.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        viewModel.getCourseStatus.observe(this, Observer {
            // Any status other than Loading hides the loading view. The loading view cannot be
            // cancelled by the user.
            if (it is LoadStatus.Loading) {
                loadingView.loadingNoCancel()
            } else {
                loadingView.endloading()
            }
            // The content area is shown only on Success. It is hidden while loading and on
            // failure.
            findViewById<View>(R.id.content).visibility = if (it is LoadStatus.Success) View.VISIBLE else View.GONE

            // A failure shows the message, or a fallback text when the message is null, then
            // closes the screen without setting a result.
            if (it is LoadStatus.Fail) {
                GlobalToast.showFailureToast(this, it.msg ?: "未知错误")
                finish()
            }

            if (it is LoadStatus.Success) {
                // Runs on every Success emission, so each completed load resets the filter to
                // ALive.
                viewModel.setCourseTypeFilter(CourseType.ALive)
            }
        })
        viewModel.keyword.observe(this, Observer {
            // Copies the ViewModel's keyword into the field. A null keyword clears it.
            findViewById<EditText>(R.id.etSearch).setText(it ?: "")
        })
        viewModel.isSearch.observe(this, Observer {
            // A null value counts as false, which hides Cancel and the keyboard.
            findViewById<TextView>(R.id.tvCancel).visibility =
            if (it == true) View.VISIBLE else View.GONE
            if (it == true) {
                KeyBoardUtil.showKeyboard(findViewById(R.id.etSearch))
            } else {
                KeyBoardUtil.hideKeyboard(findViewById(R.id.etSearch))
            }
        })
        viewModel.visibleRecords.observe(this, Observer {
            // A null list becomes empty. The whole list is redrawn on every change.
            adapter.setItems(it ?: emptyList<Any>())
            adapter.notifyDataSetChanged()
            // The count follows the visible list and shows 0 when the list is null.
            findViewById<TextView>(R.id.tvCourseStatistic).text = "共有${it?.size ?: 0}节课"
        })
        viewModel.courseType.observe(this, Observer {
            // The else branch covers a null type, which leaves the label blank.
            findViewById<TextView>(R.id.tvCourseType).text = when(it) {
                CourseType.ALive -> "班级课程"
                CourseType.Live -> "直播课"
                else -> ""
            }
        })
    }
}
