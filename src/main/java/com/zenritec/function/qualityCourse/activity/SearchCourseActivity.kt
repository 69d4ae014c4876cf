/*
 * Handles course search: the search button and the keyboard search action both read the text field
 * and call search with its text, or show a toast when it is empty, and clearing the field calls
 * search with an empty string. The ViewModel's keyword LiveData drives the single fragment
 * container. A non-empty keyword is written back into the field, stored as a history record with
 * the current time, and shown as results; an empty keyword shows the history fragment. The watcher
 * is kept in a field so that onDestroy can detach it.
 */
package com.zenritec.function.qualityCourse.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import base.kotlin.activity.BaseIMAppCompatActivity

import com.zenritec.chatui.R
import com.zenritec.chatui.utils.KeyBoardUtil
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.qualityCourse.SearchCourseRecordDBHelper
import com.zenritec.function.qualityCourse.SearchCourseRecordFragment
import com.zenritec.function.qualityCourse.SearchQualityCourseFragment
import com.zenritec.function.qualityCourse.model.SearchCourseRecordModel
import com.zenritec.function.qualityCourse.viewmodel.SearchCourseViewModel

/***
 * 搜索课堂相关
 */
class SearchCourseActivity : BaseIMAppCompatActivity(){

    /**
     * It is assigned in onCreate before any listener or observer that uses it is attached.
     */
    private lateinit var searchCourseViewModel: SearchCourseViewModel
    /**
     * The same instance is held so that onDestroy can remove exactly this watcher.
     */
    private lateinit var  textWatcher : TextWatcher


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_search_quality_course)
        searchCourseViewModel = ViewModelProviders.of(this).get(SearchCourseViewModel::class.java)

        findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            val editText = this.findViewById<EditText>(R.id.editText)
            val key = editText.text.toString()
            // TextUtils.isEmpty rejects only a zero-length string, so text such as "  " still gets
            // searched.
            if(!TextUtils.isEmpty(key)) {
                searchCourseViewModel.search(key)
            } else {
                GlobalToast.showFailureToast(this,"请输入要搜索的课堂名称")
            }
            // The keyboard is hidden in both branches, including after the empty-input toast.
            KeyBoardUtil.hideKeyboard(findViewById<EditText>(R.id.editText))
        }

        //返回
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }


        findViewById<TextView>(R.id.tvBack).setOnClickListener {
            finish()
        }

        //键盘的回车键
        findViewById<EditText>(R.id.editText).setOnEditorActionListener { _, actionId, _ ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                val editText = this.findViewById<EditText>(R.id.editText)
                val key = editText.text.toString()
                if(!TextUtils.isEmpty(key)) {
                    searchCourseViewModel.search(key)
                } else {
                    GlobalToast.showFailureToast(this,"请输入要搜索的课堂名称")
                }
                KeyBoardUtil.hideKeyboard(findViewById<EditText>(R.id.editText))
                // Returning true consumes the search action; any other action returns false so
                // that the default handling still runs.
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        //输入框字符变化事件
        textWatcher = object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Only a change that leaves the field empty triggers a search; typing does not
                // search until it is submitted. Deleting the last character calls search(""),
                // which switches the container back to history.
                if(s.isEmpty()) {
                    searchCourseViewModel.search("")
                }
            }
        }
        findViewById<EditText>(R.id.editText).addTextChangedListener(textWatcher)

        //搜索关键字变化事件
       searchCourseViewModel.keyword.observe(this, Observer { keyword ->
           if(!TextUtils.isEmpty(keyword)) {   //关键字有值，那就搜索
               // Writing the keyword back fires onTextChanged with non-empty text, so the watcher
               // does not search again.
               findViewById<EditText>(R.id.editText).setText(keyword)
               // The isEmpty check above guarantees that keyword is non-null here.
               val searchRecordModel = SearchCourseRecordModel(keyword!!, System.currentTimeMillis())
               //添加到历史
              SearchCourseRecordDBHelper.getInstance().insert(searchRecordModel)
               // Each keyword replaces the container with a new results fragment built for that
               // keyword.
               supportFragmentManager.beginTransaction().also {
                   it.replace(R.id.vSearchFragment, SearchQualityCourseFragment.newInstance(keyword),SearchQualityCourseFragment.TAG)
                   it.commit()
               }
           } else {   //为空，那就是搜索记录
               supportFragmentManager.beginTransaction().also {
                   // A new history fragment is created each time, so it shows the records as they
                   // stand at that moment.
                   it.replace(R.id.vSearchFragment, SearchCourseRecordFragment(),SearchCourseRecordFragment.TAG)
                   it.commit()
               }
           }
       })
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<EditText>(R.id.editText).removeTextChangedListener(textWatcher)
    }



}
