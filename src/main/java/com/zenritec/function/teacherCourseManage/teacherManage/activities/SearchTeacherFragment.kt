/*
 * Lets the user look up a teacher by mobile number and add that teacher to a class grade. The
 * search field hands the number to SearchTeacherViewModel, and three of its LiveData streams drive
 * the UI. The search and add statuses toggle a blocking loading view and show failure toasts,
 * while the searched teacher opens a SearchedTeacherDialog whose confirm button calls addTeacher.
 * A successful add sets the activity result and finishes the host activity.
 */
package com.zenritec.function.teacherCourseManage.teacherManage.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import base.fragment.BaseFragment
import base.fragment.Error
import base.fragment.NetworkState
import base.fragment.createLoadingView

import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.teacherCourseManage.teacherManage.viewModels.SearchTeacherViewModel
import com.velnoro.view.LoadingView

class SearchTeacherFragment : BaseFragment() {
    companion object {
        val TAG = SearchTeacherFragment::class.java.simpleName
        /**
         * Puts classGradeId in the arguments bundle, which the framework restores when it
         * recreates the fragment.
         */
        fun newInstance(classGradeId: Int): SearchTeacherFragment {
            val fragment = SearchTeacherFragment()
            val data = Bundle()
            data.putInt("classGradeId", classGradeId)
            fragment.arguments = data
            return fragment
        }
    }

    private lateinit var loadingView: LoadingView
    private lateinit var searchedTeacherDialog: SearchedTeacherDialog
    private lateinit var etMobile: EditText
    private var classGradeId: Int? = -1
    private lateinit var searchTeacherViewModel: SearchTeacherViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            classGradeId = it.getInt("classGradeId")
        }
        // Scoped to this fragment, so the view model and its LiveData state outlive a
        // configuration change.
        searchTeacherViewModel = ViewModelProviders.of(this).get(SearchTeacherViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mActivity = activity!!
        val mInflater = LayoutInflater.from(mActivity)
        val mFragmentView = mInflater.inflate(R.layout.fragment_search_teacher, container, false)
        etMobile = mFragmentView.findViewById(R.id.et_input)
        // Only the keyboard's search action is handled and consumed; any other action returns
        // false, so default handling proceeds.
        etMobile.setOnEditorActionListener { v, actionId, event ->

            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val mobile = etMobile.text?.toString()
                if (!mobile.isNullOrBlank()) {
                    // The typed number is compared with the logged-in user's mobile; on a match a
                    // toast is shown and the listener returns early, so no search is sent.
                    QuasaraApplication.user?.mobile?.takeIf {
                        it == mobile
                    }?.also {
                        GlobalToast.showFailureToast(activity!!, "不能添加自己为协管老师")//must return here

                        return@setOnEditorActionListener true
                    }
                    searchTeacherViewModel.searchTeacher(mobile)
                } else
                    GlobalToast.showFailureToast(activity!!, "请输入手机号")
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        mFragmentView.findViewById<ImageView>(R.id.iv_delete).setOnClickListener { etMobile.text.clear() }

        loadingView = createLoadingView(mActivity)
        return mFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LOADING shows a non-cancellable loading view. Any other state, including null, ends it,
        // and if it is not LOADED its error is mapped to a message, falling back to the error's
        // own msg and then to a fixed text.
        searchTeacherViewModel.searchTeacherStatus.observe(this, Observer {
            when (it) {
                NetworkState.LOADING -> {
                    loadingView.loadingNoCancel()
                }
                NetworkState.LOADED -> loadingView.endloading()
                else -> {
                    loadingView.endloading()
                    GlobalToast.showFailureToast(activity!!, when (it?.error) {
                        Error.ERROR_EMPTY -> "找不到相关老师"
                        Error.ERROR_NETWORK -> "请检查网络是否可用"
                        else -> it?.error?.msg
                          ?: "未知错误"
                    })
                }
            }

        })
        searchTeacherViewModel.addTeacherStatus.observe(this, Observer {
            when (it) {
                NetworkState.LOADING -> {
                    loadingView.loadingNoCancel()
                }
                NetworkState.LOADED -> {
                    loadingView.endloading()
                    // On a successful add the dialog is dismissed, and the activity returns
                    // RESULT_OK with mInvalidate taken from hasEverAddedTeahcher.
                    searchedTeacherDialog.hide()
                    //提示，跳转，刷新界面
                    activity!!.setResult(Activity.RESULT_OK, Intent().putExtra("mInvalidate", searchTeacherViewModel.hasEverAddedTeahcher))
                    GlobalToast.showSuccessToast(activity!!, "添加成功")
                    activity!!.finish()
                }
                else -> {
                    loadingView.endloading()
                    GlobalToast.showFailureToast(activity!!, when (it?.error) {
                        Error.ERROR_NETWORK -> "请检查网络是否可用"
                        else -> it?.error?.msg
                          ?: "未知错误"
                    })
                }
            }
        })
        // A teacher without an id counts as not found; otherwise the confirm callback adds that
        // teacher to classGradeId and ignores the id the dialog passes.
        searchTeacherViewModel.searchedTeacher.observe(this, Observer { teacher ->
            if (teacher?.id == null) {
                GlobalToast.showFailureToast(activity!!, "搜索的老师不存在")
            } else searchedTeacherDialog.show(teacher) {
                searchTeacherViewModel.addTeacher(classGradeId!!, teacher.id!!)
            }
        })
        // Assigned after the observers are registered, which still works because LiveData delivers
        // only once the fragment is started.
        searchedTeacherDialog = SearchedTeacherDialog(activity!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
