/*
 * Lets the user pick one course from a list passed in the "EXTRA" extra. The picked course goes
 * back to the caller under "course" with RESULT_OK, and the activity then finishes. The search box
 * filters that stored list by a classRoomName substring and shows the matches in the adapter. A
 * search starts from either the IME search action or an Enter key-down. The cancel link appears
 * once the box is touched; it clears the text and shows the full list again. Searching never
 * changes the stored list, so cancel can always restore it. The back and operation views finish
 * without calling setResult.
 */
package com.zenritec.function.commnetPeriodically.viewController.activity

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

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.activity.BaseActivity

import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.model.CourseModel
import com.zenritec.chatui.utils.KeyBoardUtil
import com.zenritec.chatui.view.CommonItemDecoration
import com.zenritec.chatui.view.GlobalToast

class CourseListToCommentActivity : BaseActivity() {
    private var coursesToComment: List<CourseModel>? = null
    private lateinit var etSearchClass: EditText
    private lateinit var v_searchNav: View
    private lateinit var tvCancel: TextView
    private lateinit var courseListAdapter:CourseListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_list_to_comment)
        val extra = intent.extras
        // Because of type erasure, only the List type is checked at runtime, not the element type.
        // A missing extra or a value that is not a List leaves coursesToComment null.
        coursesToComment = extra?.getSerializable("EXTRA") as? List<CourseModel>
        etSearchClass = findViewById(R.id.etClassSearch) // 搜索框
        v_searchNav = findViewById(R.id.v_searchNav)
        tvCancel = findViewById(R.id.tvCancel)

        // Returning true marks the search action as handled, and every other action returns false
        // so the field keeps its default handling.
        etSearchClass.setOnEditorActionListener { textView, actionId, event -> // 设置编辑器监听器，监听搜索按钮的点击事件
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val query: String = etSearchClass.getText().toString().trim()
                if (query.isEmpty()) {
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请输入关键字搜索", Toast.LENGTH_SHORT)
                } else {
                    searchCourseByKeyword(query) //根据关键字搜索
                    KeyBoardUtil.hideKeyboard(etSearchClass)
                }
                return@setOnEditorActionListener true
            }
            false
        }
        // Handles keyboards that send Enter as a key event instead of an editor action. Only
        // ACTION_DOWN runs the search, so one press searches once rather than on both down and up.
        etSearchClass.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                val query: String = etSearchClass.getText().toString().trim()
                if (query.isEmpty()) {
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请输入关键字搜索", Toast.LENGTH_SHORT)
                } else {
                    searchCourseByKeyword(query) //根据关键字搜索
                    KeyBoardUtil.hideKeyboard(etSearchClass)
                }
                return@setOnKeyListener true
            }
            false
        }
        // 触摸搜索框时显示取消按钮
        etSearchClass.setOnTouchListener { v, event ->
            tvCancel.visibility = View.VISIBLE
            // Returning false lets the EditText still take the touch, so focus and the cursor
            // behave as usual.
            false
        }
        tvCancel.setOnClickListener {
            tvCancel.visibility = View.GONE
            etSearchClass.text.clear()
            // ListAdapter ignores a submit of the same list instance it already holds. Clearing it
            // with null first makes the next line take effect even after a search left no other
            // list.
            courseListAdapter.submitList(null)
            courseListAdapter.submitList(coursesToComment)
            KeyBoardUtil.hideKeyboard(etSearchClass)
        }

        // The cancel listener above reads courseListAdapter only when clicked, and by then this
        // line has assigned the lateinit field.
        courseListAdapter = CourseListAdapter()
        courseListAdapter.onItemClick {
            val intent = Intent()
            intent.putExtra("course",it)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
        findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = LinearLayoutManager(this@CourseListToCommentActivity, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(CommonItemDecoration())
            adapter = courseListAdapter
        }
        courseListAdapter.submitList(coursesToComment)
        findViewById<TextView>(R.id.tv_operation).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.navBack).setOnClickListener{
            finish()
        }
        findViewById<TextView>(R.id.tv_localsidebar_curtitle).text="课程列表"
    }

    private fun searchCourseByKeyword(query: String) {
        // True when no list arrived or the list is empty, so every search ends in the not-found
        // toast.
        val coursesIsNullOrEmpty = (coursesToComment == null || coursesToComment!!.isEmpty())
        // Both callers already pass a trimmed, non-empty query, so this check only repeats theirs.
        if (query.isBlank()) {
            GlobalToast.showFailureToast(this,"请输入搜索关键字")
        }else{
            if(!coursesIsNullOrEmpty){
                // The match is a case-sensitive substring test, and courses with a null name never
                // match. For example, the query "三" keeps "高三1班" and drops "初二2班".
                val searchedCourses = coursesToComment!!.filter {
                    it.classRoomName?.contains(query)==true
                }

                // When nothing matches, the list on screen is left as it was, which may be an
                // earlier search result rather than the full list.
                if(searchedCourses.isEmpty()){
                    GlobalToast.showFailureToast(this,"没找到相关课程")

                }else{
                    courseListAdapter.submitList(searchedCourses)
                }
            }else{
                GlobalToast.showFailureToast(this,"没找到相关课程")
            }
        }

    }
}
