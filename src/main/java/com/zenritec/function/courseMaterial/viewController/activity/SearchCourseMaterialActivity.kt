/*
 * Runs a keyword search over course materials. It reads four ids from the launching intent and
 * attaches a SearchCourseMaterialFragment built from them once. Typed keywords go to a
 * SearchCourseMaterialViewModel scoped to this activity. After setup the activity only reacts to
 * that view model's LiveData: the editing flag swaps the search bar for the edit bar, the load
 * status locks the input, and the select-all flag changes the button label.
 */
package com.zenritec.function.courseMaterial.viewController.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import base.activity.BaseActivity
import base.fragment.NetworkState

import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.utils.KeyBoardUtil
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.courseMaterial.viewController.fragment.SearchCourseMaterialFragment
import com.zenritec.function.courseMaterial.viewModel.SearchCourseMaterialViewModel

class SearchCourseMaterialActivity : BaseActivity() {
    /**
     * These four ids are all set in onCreate from intent extras, and -1 marks an extra that was
     * not passed; the search and the fragment both read them later.
     */
    private var agentId: Int? = null
    private var memberId: Int? = null
    private var parentId: Int? = null
    private var operateId: Int? = null

    private lateinit var vSearch : View
    private lateinit var vEdit : View
    private lateinit var etSearch: EditText
    private lateinit var tvSelectAll: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_course_material)
        val courseMaterialViewModel = ViewModelProviders.of(this).get(SearchCourseMaterialViewModel::class.java)

        // After a configuration change the fragment manager restores the fragment under this tag,
        // so the lookup returns it and a second copy is not added.
        val searchCourseMaterialFragment =
            (supportFragmentManager.findFragmentByTag(SearchCourseMaterialFragment.TAG) as? SearchCourseMaterialFragment)

        // getIntExtra returns a plain Int that falls back to -1, so after these assignments the
        // fields are non-null and the later !! calls cannot throw.
        agentId = intent.getIntExtra("agentId",-1)
        memberId = intent.getIntExtra("memberId",-1)
        parentId = intent.getIntExtra("parentId",-1)
        operateId = intent.getIntExtra("operateId",-1)

        if (searchCourseMaterialFragment == null){
            val fragment = SearchCourseMaterialFragment.newInstance(agentId!!,memberId!!,parentId!!,operateId!!)
            supportFragmentManager.beginTransaction().run {
                // The fragment is placed in R.id.content and keeps the tag that the lookup above
                // searches for.
                add(R.id.content, fragment,SearchCourseMaterialFragment.TAG)
                show(fragment)
                commitAllowingStateLoss()
            }
        }

        vSearch = findViewById(R.id.vSearch)
        vEdit = findViewById(R.id.vEdit)

        etSearch = findViewById(R.id.etSearch)

        tvSelectAll = findViewById(R.id.tv_select_all)

        tvSelectAll.setOnClickListener {
            courseMaterialViewModel.handelFileSelectAll()
        }


        // The keyboard's search action and a hardware Enter key press both run the same search
        // code.
        etSearch.setOnEditorActionListener{v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val temp = etSearch.text.toString().trim()
                // Blank or whitespace-only input shows a failure toast and sends no request, but
                // the action still counts as handled.
                if(temp.isEmpty()){
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请输入要搜索的素材名称", Toast.LENGTH_SHORT)
                } else{
                    // An agentId of zero or less is sent as 0, so a missing extra (-1) becomes 0,
                    // while 5 stays 5.
                    courseMaterialViewModel.grabCourseMaterialByKeyword(
                        if(agentId!! > 0) agentId!! else 0,
                        memberId!!,
                        operateId ?: -1,
                        parentId ?: -1,
                        temp
                    )
                    // The keyboard is hidden only after a search request is sent.
                    KeyBoardUtil.hideKeyboard(etSearch)
                }

                true
            } else {
                false
            }
        }
        etSearch.setOnKeyListener { v, keyCode, event ->
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    val temp = etSearch.text.toString().trim()
                    if(temp.isEmpty()){
                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请输入要搜索的素材名称", Toast.LENGTH_SHORT)
                    } else{
                        courseMaterialViewModel.grabCourseMaterialByKeyword(
                            if(agentId!! > 0) agentId!! else 0,
                            memberId!!,
                            operateId ?: -1,
                            parentId ?: -1,
                            temp
                        )
                        KeyBoardUtil.hideKeyboard(etSearch)
                    }
                    return@setOnKeyListener true
                }
                return@setOnKeyListener false
            }
            false
        }

        // The safe call means a layout without tv_cancel_edit has no cancel-edit handler instead
        // of failing.
        findViewById<TextView>(R.id.tv_cancel_edit)?.setOnClickListener {
            courseMaterialViewModel.cancelEdit()
        }
        findViewById<TextView>(R.id.tv_cancel_search).setOnClickListener {
            // The fade animation is applied when the activity finishes, as onBackPressed does.
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out)
            finish()
        }

        courseMaterialViewModel.isEditing().observe(this, Observer {
            // A null value counts as not editing, so the search bar stays visible.
            vSearch.visibility = if (it == true) View.GONE else View.VISIBLE
            vEdit.visibility = if (it == true) View.VISIBLE else View.GONE
        })

        courseMaterialViewModel.grabFilesStatus().observe(this, Observer {
            // Input is locked only while LOADING; LOADED and any other state, such as a failure,
            // enable it again so the user can retry.
            if (it == NetworkState.LOADING){
                etSearch.isEnabled = false
            } else if (it == NetworkState.LOADED){
                etSearch.isEnabled = true
            } else {
                etSearch.isEnabled = true
            }
        })

        courseMaterialViewModel.isSelectedAll().observe(this, Observer {
            // The label shows the action the next tap will take: one text while everything is
            // selected and the other while it is not.
            tvSelectAll.text = if (it == true) "全不选" else "全选"
        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super so the fade applies to the finish that super starts.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out)
    }
}
