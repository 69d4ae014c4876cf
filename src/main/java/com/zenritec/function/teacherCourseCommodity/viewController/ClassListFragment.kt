/*
 * Shows a teacher's classes in a list, lets the user search them by keyword, and submits a tapped
 * class for review with a typed price. onCreate reads teacherId from the arguments and gets a
 * ClassListViewModel. onViewCreated observes four LiveData streams from it: the load status
 * switches between loading, content and fail pages; the search and apply statuses drive a blocking
 * loading view and toasts; and classes() feeds the adapter. A successful apply returns RESULT_OK
 * to the host activity and finishes it.
 */
package com.zenritec.function.teacherCourseCommodity.viewController

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.fragment.DefaultConcreteFragment
import base.fragment.Error
import base.fragment.NetworkState
import base.fragment.createLoadingView
import base.kotlin.util.show

import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.utils.KeyBoardUtil
import com.zenritec.chatui.view.CommonItemDecoration
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.teacherCourseCommodity.viewModel.ClassListViewModel
import com.zenritec.function.teacherCourseCommodity.vo.ClassModel
import com.velnoro.view.InputTxtDialog
import com.velnoro.view.LoadingView

class ClassListFragment : DefaultConcreteFragment() {
    lateinit var classListViewModel: ClassListViewModel
    /**
     * Stays -1 when no "teacherId" argument was set, and is then passed unchanged to grabClasses
     * and searchClassByKeyword.
     */
    private var teacherId: Int = -1
    lateinit var mInputTxtDialog: InputTxtDialog
    private lateinit var loadingView: LoadingView
    private lateinit var classListAdapter: ClassListAdapter
    private lateinit var tvCancel: TextView
    private lateinit var etSearchClass: EditText
    private var v_searchNav: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            teacherId = it.getInt("teacherId", -1)
        }
        // The view model is scoped to this fragment, so every observer below reads the same
        // instance.
        classListViewModel = ViewModelProviders.of(this).get(ClassListViewModel::class.java)
    }

    override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View {
        val rootView = inflater.inflate(R.layout.fragment_class_list, container, false)
        rootView.findViewById<RecyclerView>(R.id.rv_content).apply {
            addItemDecoration(CommonItemDecoration())
            // initAdapter must run before the adapter is assigned, because classListAdapter is
            // lateinit and reading it earlier throws.
            layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
            initAdapter()
            adapter = classListAdapter
        }

        etSearchClass = rootView.findViewById(R.id.etClassSearch)
        v_searchNav = rootView.findViewById(R.id.v_searchNav)
        tvCancel = rootView.findViewById(R.id.tvCancel)
        // Handles the soft keyboard's search action. Text that is empty after trim, such as "   ",
        // only shows a failure toast. Any other text searches within this teacherId and hides the
        // keyboard. Returning true consumes the action.
        etSearchClass.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val searchText = etSearchClass.text.toString().trim()
                    if (searchText.isEmpty()) {
                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请输入要搜索的班级名称", Toast.LENGTH_SHORT)
                    } else {
                        classListViewModel.searchClassByKeyword(teacherId, searchText)
                        KeyBoardUtil.hideKeyboard(etSearchClass)
                    }

                    return true
                }
                return false
            }
        })

        // This repeats the search logic for the Enter key. It acts only on ACTION_DOWN, so one
        // press with its ACTION_UP searches once. Other keys return false and type normally.
        etSearchClass.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                //修改回车键功能
                if (event!!.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_ENTER) {
                    val searchText = etSearchClass.text.toString().trim()
                    if (searchText.isEmpty()) {
                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请输入要搜索的班级名称", Toast.LENGTH_SHORT)
                    } else {
                        classListViewModel.searchClassByKeyword(teacherId, searchText)
                        KeyBoardUtil.hideKeyboard(etSearchClass)
                    }
                    return true
                }
                return false;
            }

        })

        // Any touch reveals the cancel button. Returning false still lets the EditText take focus
        // and place the cursor.
        etSearchClass.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                tvCancel.visibility = View.VISIBLE
                return false
            }
        })

        // Cancel undoes a search. The list is emptied at once, and whatever fills it again arrives
        // through the classes() observer after recovery().
        tvCancel.setOnClickListener {
            tvCancel.visibility = View.GONE
            etSearchClass.text.clear()
            classListAdapter.submitList(null)
            classListViewModel.recovery()
            KeyBoardUtil.hideKeyboard(etSearchClass)
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(classListViewModel) {
            // Initial load status. A null state or a null error is treated like ERROR_EMPTY and
            // shows the empty-list message. Other errors show their msg, or an unknown-error text
            // when msg is null.
            grabClassStatus().observe(this@ClassListFragment, Observer<NetworkState> {
                when (it) {
                    NetworkState.LOADING -> displayLoadingPage()
                    NetworkState.LOADED -> displayContentPage()
                    else -> {
                        configFailPage((if ((it?.error ?: Error.ERROR_EMPTY) == Error.ERROR_EMPTY) {
                            "班级列表为空"
                        } else
                            it?.error?.msg ?: "未知错误"), true)
                        displayFailPage()
                    }
                }
            })

            // Search status compares it?.error directly with ERROR_EMPTY, so a null error here is
            // not treated as empty. For example, a failure with error null shows the unknown-error
            // text rather than the not-found text.
            searchClassStatus().observe(this@ClassListFragment, Observer<NetworkState> {
                when (it) {
                    NetworkState.LOADING -> loadingView.loadingNoCancel()
                    NetworkState.LOADED -> loadingView.endloading()
                    else -> {
                        var msg = if (it?.error == Error.ERROR_EMPTY) {
                            "没找到相关班级"
                        } else
                            it?.error?.msg ?: "未知错误"
                        loadingView.endloading()
                        GlobalToast.showFailureToast(activity!!, msg)

                    }
                }
            })

            // A null list goes straight to submitList, which clears the adapter.
            classes().observe(this@ClassListFragment, Observer<List<ClassModel>?> {
                classListAdapter.submitList(it)
            })

            // On success, the host gets RESULT_OK with the view model's hasEverSubmited flag, and
            // the activity closes. On failure, only the loading view is dismissed and no message
            // is shown.
            applyStatus().observe(this@ClassListFragment, Observer<NetworkState> {
                when (it) {
                    NetworkState.LOADING -> loadingView.loadingNoCancel()
                    NetworkState.LOADED -> {
                        loadingView.endloading()
                        GlobalToast.showSuccessToast(activity!!, "提交成功")
                        activity!!.setResult(Activity.RESULT_OK, Intent().putExtra("hasEverSubmited", hasEverSubmited))
                        activity!!.finish()
                    }
                    else -> {
                        loadingView.endloading()
                    }
                }
            })
            // One bound reference serves both the retry action and the first load, so both call
            // grabClasses with the same teacherId.
            val initTask = this::grabClasses
            setRetry { initTask.invoke(teacherId) }
            initTask.invoke(teacherId)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The search and apply observers call loadingView, so it must be set here before those
        // statuses emit LOADING or LOADED.
        loadingView = createLoadingView(activity!!)
        mInputTxtDialog = InputTxtDialog(activity!!).apply {
            setTitle("提交审核")
            setTextHint("请输入价格")
            // This asks for a numeric keyboard with a decimal point. Parsing below still rejects
            // negative or non-numeric text.
            setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            setActionName("取消", "确定")
        }
    }

    override fun onStop() {
        super.onStop()
        // Hides the keyboard whenever the fragment stops, for example when the app goes to the
        // background.
        KeyBoardUtil.hideKeyboard(etSearchClass)
    }

    private fun initAdapter() {
        classListAdapter = ClassListAdapter()
        classListAdapter.let {
            // Each item tap opens the shared price dialog. The callback receives the entered text
            // as it, and data is the tapped ClassModel.
            it.onItemClick { data: ClassModel ->
                mInputTxtDialog.show {
                    // Empty text returns before hide(), so the dialog stays open with a prompt.
                    if (TextUtils.isEmpty(it)) {
                        GlobalToast.showFailureToast(activity, "请输入价格", Toast.LENGTH_SHORT)
                        return@show
                    } else {
                        // The dialog is hidden before parsing, so an invalid price closes it and
                        // shows only a toast. The user must tap the item again.
                        mInputTxtDialog.hide()
                        // "12.5" gives 12.5 and is submitted. "-3" parses but is below zero and
                        // throws. "abc" throws NumberFormatException. Both failures end in the
                        // invalid-price toast. "0" is accepted because only values below zero are
                        // rejected.
                        val price = try {

                            val num = it?.toDouble()
                            if (num!! < 0) {
                                throw Exception()
                            }
                            num
                        } catch (e: Exception) {
                            e.printStackTrace()
                            GlobalToast.showFailureToast(activity, "请输入有效的价格", Toast.LENGTH_SHORT)
                            return@show
                        }
                        classListViewModel.apply(data, price)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        val TAG: String = ClassListFragment::class.java.simpleName

        /**
         * Stores teacherId under the same "teacherId" key that onCreate reads.
         */
        fun newInstance(teacherId: Int) = ClassListFragment().apply {
            arguments = Bundle().apply {
                putInt("teacherId", teacherId)
            }
        }
    }
}
