/*
 * Lets the user pick one course of a class grade, optionally narrowed by a keyword search, and
 * returns it to the caller as an activity result. onCreate gets a view model built for the grade
 * id and wires the search box and buttons to its search-mode and search calls. It then observes
 * the view model's load status, keyword, search flag and visible course list to update the screen.
 * Picking a course puts its ids and title into the result intent and finishes. A failed load shows
 * a toast and finishes without calling setResult.
 */
package com.zenritec.function.courseLogRating.filterByCourse

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R
import com.zenritec.chatui.utils.KeyBoardUtil
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.base.LoadStatus
import com.zenritec.function.courseLogRating.filterByDate.CourseItemBinder
import com.zenritec.function.courseLogRating.viewmodel.LearningLogCourseFilterViewModel
import com.zenritec.function.courseLogRating.viewmodel.LearningLogCourseFilterViewModelFactory
import com.zenritec.function.courseLogRating.vo.CourseModel
import com.velnoro.view.LoadingView

import kotlinx.android.synthetic.main.activity_learning_log_course_filter.*

import me.drakeet.multitype.MultiTypeAdapter

class LearningLogCourseFilterActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_learning_log_course_filter)
        // A missing gradeId extra falls back to 0, which is handed to the view model factory as
        // is.
        val gradeId = intent.getIntExtra("gradeId", 0)
        val loadingView = LoadingView(this)
        val viewModel = ViewModelProviders.of(this, LearningLogCourseFilterViewModelFactory(gradeId))
                .get(LearningLogCourseFilterViewModel::class.java)
        // Touching the field asks the view model to enter search mode. Returning false lets the
        // touch carry on to the EditText, so it still takes focus.
        etSearch.setOnTouchListener { _, _ ->
            viewModel.attemptToEnableSearchMode()
            false
        }
        etSearch.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN
                    && keyCode == KeyEvent.KEYCODE_ENTER) {
                val txt = etSearch.text.toString().trim()
                if (txt.isEmpty()){
                    GlobalToast.showFailureToast(this, "请输入关键字搜索", Toast.LENGTH_SHORT)
                }else{
                    viewModel.search(txt)
                    KeyBoardUtil.hideKeyboard(etSearch)
                }
                // Consumes the Enter key-down even when the text is empty, so no other handler
                // acts on it.
                true
            } else false
        }
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                val txt = etSearch.text.toString().trim()
                if (txt.isEmpty()){
                    GlobalToast.showFailureToast(this, "请输入关键字搜索", Toast.LENGTH_SHORT)
                }else{
                    viewModel.search(txt)
                    KeyBoardUtil.hideKeyboard(etSearch)
                }
                true
            } else false
        }
        tvCancel.setOnClickListener { viewModel.attemptToCancelSearchMode() }
        ivClose.setOnClickListener { finish() }
        val courseAdapter = MultiTypeAdapter()
        courseAdapter.register(CourseModel::class.java, CourseItemBinder { courseModel ->
            run {
                // The result maps classCourseId, classRoomId and doTitle to the keys courseId,
                // classRoomId and courseName.
                val data = Intent()
                data.putExtra("courseId", courseModel.classCourseId)
                data.putExtra("classRoomId", courseModel.classRoomId)
                data.putExtra("courseName", courseModel.doTitle)
                setResult(RESULT_OK, data)
                finish()
            }
        })

        rvCourses.adapter = courseAdapter
        rvCourses.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        viewModel.getCourseStatus.observe(this, androidx.lifecycle.Observer { status ->
            if (status is LoadStatus.Loading){
                loadingView.loadingNoCancel()
            }else {
                loadingView.endloading()
            }
            content.visibility = if (status is LoadStatus.Success) View.VISIBLE else View.GONE
            if (status is LoadStatus.Fail) {
                // A Fail status with a null message falls back to a fixed text before the screen
                // closes.
                GlobalToast.showFailureToast(this, status.msg?:"未知错误")
                finish()
            }
        })
        viewModel.keyword.observe(this, androidx.lifecycle.Observer {
            // A null keyword clears the search box.
            etSearch.setText(it ?: "")
        })
        viewModel.isSearch.observe(this, androidx.lifecycle.Observer {
            // Search mode shows the cancel button and opens the keyboard; leaving search mode
            // hides both.
            tvCancel.visibility = if (it == true) View.VISIBLE else View.GONE
            if (it == true) KeyBoardUtil.showKeyboard(etSearch) else KeyBoardUtil.hideKeyboard(etSearch)
        })
        viewModel.visibleRecords.observe(this, androidx.lifecycle.Observer {
            // A null list shows as empty. The whole adapter is refreshed, and the count label
            // reads the same list, so null shows 0 courses.
            courseAdapter.setItems(it ?: emptyList<Any>())
            courseAdapter.notifyDataSetChanged()
            tvCourseStatistic.text = "共有${it?.size ?: 0}节课"
        })
    }
}
