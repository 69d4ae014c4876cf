/*
 * Lists a teacher's class commodities, with keyword search, per-item price editing and a way to
 * open the class picker. onCreate reads teacherId and gets the view model. onViewCreated
 * subscribes to its LiveData for the list, page state, search status and price-update status, then
 * starts the first load. onActivityCreated builds the loading view and price dialog that those
 * observers and item clicks use. LiveData delivers only once the view lifecycle is started, which
 * comes after onActivityCreated, so both lateinit fields are set before any observer touches them.
 */
package com.zenritec.function.teacherCourseCommodity.viewController

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.zenritec.function.teacherCourseCommodity.viewModel.ClassCommodityViewModel
import com.zenritec.function.teacherCourseCommodity.vo.ClassCommodityModel
import com.velnoro.view.InputTxtDialog
import com.velnoro.view.LoadingView

class ClassCommodityFragment : DefaultConcreteFragment() {
    companion object {
        val TAG = ClassCommodityFragment::class.java.simpleName
        /**
         * The id is stored as a boxed Int, so onCreate can read it back with getInt.
         */
        fun newInstance(teacherId: Int): ClassCommodityFragment =
            ClassCommodityFragment().also {
                it.arguments = Bundle().apply {
                    putSerializable("teacherId", teacherId)
                }
            }
    }

    /**
     * Stays -1 when no argument was passed; that value is still sent to the view model and to the
     * picker.
     */
    private var teacherId = -1

    private lateinit var classCommodityViewModel: ClassCommodityViewModel
    private lateinit var etSearchClass: EditText
    private lateinit var tvCancel: TextView
    private lateinit var classCommodityListAdapter: ClassCommodityListAdapter

    /**
     * A second, separate inflation of the list layout, shown as the placeholder when the load
     * finds nothing.
     */
    private lateinit var emptyView: View

    private lateinit var v_searchNav: View
    private lateinit var loadingView: LoadingView

    internal lateinit var mInputTxtDialog: InputTxtDialog


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        teacherId = arguments?.getInt("teacherId", -1) ?: -1
        classCommodityViewModel = ViewModelProviders.of(this).get(ClassCommodityViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The empty view keeps its own green button, which opens the class picker, but its search
        // bar is hidden below; the page returned comes from the base class.
        emptyView = inflater.inflate(R.layout.fragment_class_commodity_list, container, false)
        emptyView.findViewById<View?>(R.id.fl_greenBt)?.setOnClickListener {
            navigateToPickClass()
        }

        emptyView.findViewById<View>(R.id.v_searchNav).visibility = View.GONE
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_class_commodity_list, container, false).apply {
            findViewById<RecyclerView>(R.id.lv_class_commodity_list).apply {
                addItemDecoration(CommonItemDecoration())
                // Throws if the fragment is not attached to an activity.
                layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
                // Must run before the adapter is assigned, because classCommodityListAdapter is
                // lateinit.
                initAdapter()
                adapter = classCommodityListAdapter
            }
            v_searchNav = findViewById(R.id.v_searchNav)
            tvCancel = findViewById(R.id.tvCancel)
            etSearchClass = findViewById(R.id.et_search)

            // Cancelling clears the keyword and the shown rows, then asks the view model to
            // recover the unfiltered data before the keyboard is hidden.
            tvCancel.setOnClickListener {
                tvCancel.visibility = View.GONE
                etSearchClass.text.clear()
                classCommodityListAdapter.submitList(null)
                classCommodityViewModel.recovery()
                KeyBoardUtil.hideKeyboard(etSearchClass)
            }

            // Returning false leaves the touch unconsumed, so the field still takes focus and
            // places the cursor.
            etSearchClass.setOnTouchListener { v, event ->
                tvCancel.visibility = View.VISIBLE
                false
            }

            etSearchClass.setOnEditorActionListener { v, actionId, event ->
                when (actionId) {
                    // Only these two action ids run the search and return true; any other id
                    // returns false and gets default handling.
                    2, 3 -> {
                        // The keyword is trimmed, so input of only spaces becomes empty and
                        // produces the prompt toast instead of a request.
                        etSearchClass.text.toString().trim().let { keyWord ->
                            if (keyWord.isNotEmpty())
                                classCommodityViewModel.searchClassCommodityByKeyword(teacherId, keyWord)
                            else
                                GlobalToast.showFailureToast(
                                    QuasaraApplication.applicationContext,
                                    "请输入关键字搜索",
                                    Toast.LENGTH_SHORT
                                )
                        }
                        KeyBoardUtil.hideKeyboard(etSearchClass)
                        true
                    }

                    else -> false
                }
            }
            // Covers hardware Enter. Only ACTION_DOWN is handled, so one press searches once
            // rather than again on key up.
            etSearchClass.setOnKeyListener { v, keyCode, event ->
                when (event.action) {
                    KeyEvent.ACTION_DOWN -> {
                        when (keyCode) {
                            KeyEvent.KEYCODE_ENTER -> {
                                etSearchClass.text.toString().trim().let { keyWord ->
                                    if (keyWord.isNotEmpty())
                                        classCommodityViewModel.searchClassCommodityByKeyword(teacherId, keyWord)
                                    else
                                        GlobalToast.showFailureToast(
                                            QuasaraApplication.applicationContext,
                                            "请输入关键字搜索",
                                            Toast.LENGTH_SHORT
                                        )
                                }
                                KeyBoardUtil.hideKeyboard(etSearchClass)
                                true
                            }
                            else -> false
                        }
                    }
                    else -> false
                }
            }

            findViewById<View>(R.id.fl_greenBt).setOnClickListener { navigateToPickClass() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        classCommodityViewModel.grabClassListStatus().observe(viewLifecycleOwner, Observer {
            when {
                it == NetworkState.LOADING -> {
                    displayLoadingPage()
                }
                it == NetworkState.LOADED -> displayContentPage()
                else -> {
                    // A missing state or error counts as an empty result
                    if (it?.error?.equals(Error.ERROR_EMPTY) ?: true)
                        displayAdditionView(emptyView)
                    else {
                        // Falls back to a generic message when the error carries no text.
                        configFailPage(it?.error?.msg ?: "未知错误", true)
                        displayFailPage()
                    }
                }
            }
        })

        // Every emission replaces the whole adapter list, from either a load or a search.
        classCommodityViewModel.classCommodities().observe(viewLifecycleOwner, Observer<List<ClassCommodityModel>> {
            classCommodityListAdapter.submitList(it)
        })

        // Search progress uses the loading dialog rather than switching pages, so the current list
        // stays visible.
        classCommodityViewModel.searchClassStatus().observe(viewLifecycleOwner, Observer<NetworkState> {
            when {
                it == NetworkState.LOADING -> {
                    loadingView?.loadingNoCancel()
                }
                it == NetworkState.LOADED -> loadingView?.endloading()
                else -> {
                    // An ERROR_EMPTY result shows a "nothing found" message. Any other error shows
                    // its own msg, or the generic text when msg or the state is null.
                    val msg = if (it?.error == Error.ERROR_EMPTY) "没找到相关商品" else it?.error?.msg ?: "未知错误"
                    loadingView?.endloading()
                    GlobalToast.showFailureToast(activity!!, msg)
                }
            }
        })

        // A successful price change shows a toast. A failure only closes the loading dialog, with
        // no message.
        classCommodityViewModel.applyStatus().observe(viewLifecycleOwner, Observer {
            when {
                it == NetworkState.LOADING -> loadingView?.loadingNoCancel()
                it == NetworkState.LOADED -> {
                    loadingView?.endloading()
                    GlobalToast.showSuccessToast(activity!!, "修改成功")

                }
                else -> {
                    loadingView?.endloading()
                }
            }
        })
        // The retry action on the fail page reloads through refresh.
        setRetry {
            classCommodityViewModel.refresh()
        }
        // Invoking the bound reference is the same as calling grabClassCommodities(teacherId)
        // directly.
        classCommodityViewModel::grabClassCommodities.invoke(teacherId)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadingView = createLoadingView(activity!!)
        mInputTxtDialog = InputTxtDialog(activity!!).apply {
            setTitle("修改价格")
            setTextHint("请输入价格")
            // The keyboard allows digits and a decimal point, but the text is still checked again
            // when submitted.
            setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            setActionName("取消", "确定")
        }
    }

    private fun initAdapter() {
        classCommodityListAdapter = ClassCommodityListAdapter().apply {
            onItemClick {
                mInputTxtDialog.show { txt ->
                    if (TextUtils.isEmpty(txt)) {
                        GlobalToast.showFailureToast(activity, "请输入价格", Toast.LENGTH_SHORT)
                        return@show
                    } else {
                        mInputTxtDialog.hide()
                    }
                    try {
                        txt!!.toDouble().let { if (it > 0) it else throw Exception() }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        GlobalToast.showFailureToast(
                            activity,
                            "请输入有效的价格",
                            Toast.LENGTH_SHORT
                        )
                        return@show
                    }.let { price ->
                        classCommodityViewModel.modifyClassPrice(it, price)
                    }
                }
            }
        }
    }


    override fun onStop() {
        super.onStop()
        // Closes the keyboard when the fragment leaves the screen.
        KeyBoardUtil.hideKeyboard(etSearchClass)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list reloads only when the picker returns OK and reports that it submitted
        // something; the request code is not checked.
        if (resultCode == Activity.RESULT_OK) {
            if (data?.getBooleanExtra("hasEverSubmited", false) == true)
                classCommodityViewModel.refresh()
        }
    }

    private fun navigateToPickClass() {
        // Request code 0 is the only one this fragment starts with.
        startActivityForResult(
            Intent(activity!!, ClassListActivity::class.java).putExtra(
                "teacherId",
                teacherId
            ), 0
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
