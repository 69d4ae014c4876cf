/*
 * Search screen for course material. It hosts an internal results fragment and reads a keyword
 * from the search box. It passes that keyword, the two ids from its arguments and the selection
 * held in an activity-scoped view model to its own filter view model. Selection changes are
 * forwarded to that view model, and its loading status locks the input. The back, cancel and
 * top-action buttons all just pop the back stack.
 */
package com.zenritec.function.markDownCourseMaterial.live

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import base.fragment.NetworkState

import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.utils.KeyBoardUtil
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.markDownCourseMaterial.viewModel.CourseMaterialFilterViewModel

class CourseMaterialFilterFragment : Fragment() {
    private lateinit var courseMaterialFilterViewModel: CourseMaterialFilterViewModel
    /**
     * Scoped to the activity, so its selection and marked-down list are shared with other screens
     * of the same activity.
     */
    private lateinit var markDownCourseMaterialViewModel: MarkDownCourseMaterialViewModel
    private lateinit var etSearch: EditText
    private lateinit var tvCancelSearchAction: TextView

    companion object {
        /**
         * Both ids travel in the arguments bundle so they survive recreation; search reads them
         * back under the same keys.
         */
        fun newInstance(parentFileId: Int, operateId: Int): CourseMaterialFilterFragment {
            val target = CourseMaterialFilterFragment()
            val arguments = Bundle()
            arguments.putInt("parentFileId", parentFileId)
            arguments.putInt("operateId", operateId)
            target.arguments = arguments
            return target
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        courseMaterialFilterViewModel = ViewModelProviders.of(this)[CourseMaterialFilterViewModel::class.java]
        // Throws if the fragment is not attached, since the shared view model needs the host
        // activity.
        markDownCourseMaterialViewModel = ViewModelProviders.of(activity ?: throw Exception("Invalid Activity"))[MarkDownCourseMaterialViewModel::class.java]
        // After recreation the child manager restores the internal fragment under its tag, so it
        // is added only when missing; adding it every time would stack a second copy.
        var searchCourseMaterialFragment = childFragmentManager.findFragmentByTag(CourseMaterialFilterInternalFragment.TAG) as? CourseMaterialFilterInternalFragment
        if (searchCourseMaterialFragment == null) {
            searchCourseMaterialFragment = CourseMaterialFilterInternalFragment.newInstance()
            childFragmentManager.beginTransaction()
                    ?.add(R.id.internal_filter_fragment, searchCourseMaterialFragment, CourseMaterialFilterInternalFragment.TAG)
                    ?.show(searchCourseMaterialFragment)
                    ?.commitAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(requireContext()).inflate(R.layout.fragment_filter_course_material_container, container, false).apply {
            tvCancelSearchAction = findViewById(R.id.tvCancelSearchAction)
            tvCancelSearchAction.setOnClickListener {
                fragmentManager?.popBackStack()
            }
            etSearch = findViewById(R.id.etSearch)
            // Searches on the keyboard's search action; returning true consumes the action, false
            // lets other actions through.
            etSearch.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val keyWords = etSearch.text.toString().trim()
                    // Whitespace-only input is empty after trim, so it shows a failure toast
                    // instead of searching.
                    if (keyWords.isEmpty()) {
                        GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请输入关键字搜索", Toast.LENGTH_SHORT)
                    } else {
                        // The -1 fallbacks apply only when arguments is null, because
                        // Bundle.getInt yields 0 for a missing key; the selection passed is its
                        // current value and may be null.
                        courseMaterialFilterViewModel.search(arguments?.getInt("operateId") ?: -1, arguments?.getInt("parentFileId") ?: -1, keyWords, markDownCourseMaterialViewModel.selectedCourseMaterialFiles().value, markDownCourseMaterialViewModel.markedDownCourseMaterialList)
                        KeyBoardUtil.hideKeyboard(etSearch)
                    }
                    true
                } else {
                    false
                }
            }
            // Handles a hardware Enter the same way; only ACTION_DOWN searches, so one press
            // searches once and the key-up is not consumed.
            etSearch.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    val keyWords = etSearch.text.toString().trim()
                    if (keyWords.isEmpty()) {
                        GlobalToast.showFailureToast(requireContext(), "请输入关键字搜索", Toast.LENGTH_SHORT)
                    } else {
                        courseMaterialFilterViewModel.search(arguments?.getInt("operateId") ?: -1, arguments?.getInt("parentFileId") ?: -1, keyWords, markDownCourseMaterialViewModel.selectedCourseMaterialFiles().value, markDownCourseMaterialViewModel.markedDownCourseMaterialList)
                        KeyBoardUtil.hideKeyboard(etSearch)
                    }
                    true
                } else {
                    false
                }
            }
            findViewById<ImageView>(R.id.btn_back).setOnClickListener {
                fragmentManager?.popBackStack()
            }
            findViewById<TextView>(R.id.tv_top_action).setOnClickListener {
                fragmentManager?.popBackStack()
            }
            findViewById<TextView>(R.id.tv_localsidebar_curtitle).text = "资源搜索"
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers use viewLifecycleOwner, so they are removed with the view and not duplicated
        // when the view is recreated from the back stack.
        courseMaterialFilterViewModel.grabFilesStatus().observe(viewLifecycleOwner, Observer {
            // While a fetch is LOADING the box is disabled and cancel is hidden, so no second
            // search can start mid-request.
            etSearch.isEnabled = it != NetworkState.LOADING
            tvCancelSearchAction.visibility = if (it == NetworkState.LOADING) View.GONE else View.VISIBLE
        })
        markDownCourseMaterialViewModel.selectedCourseMaterialFiles().observe(viewLifecycleOwner, Observer {
            // Any selection change in the shared view model is pushed into the filter view model
            // so the shown results reflect it.
            courseMaterialFilterViewModel.refresh(it)
        })
        // Runs here because etSearch is assigned only in onCreateView.
        KeyBoardUtil.showKeyboard(etSearch)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        KeyBoardUtil.hideKeyboard(etSearch)
    }
}
