/*
 * Hosts a keyword search over course material files by embedding a
 * CourseMaterialFilterInternalFragment in its container and sending the search text, with the ids
 * from its arguments, to CourseMaterialFilterViewModel.search. The filter ViewModel belongs to
 * this fragment, while MarkDownCourseMaterialViewModel belongs to the activity, so the selection
 * and marked-down list are shared with the activity's other screens. The filter ViewModel's status
 * enables or disables the input and the cancel button. Every change in the shared selection is
 * passed into the filter ViewModel through refresh. Create the fragment with newInstance so that
 * the arguments read during a search exist.
 */
package com.zenritec.function.markDownCourseMaterial.viewController.fragment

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
import com.zenritec.function.markDownCourseMaterial.viewModel.MarkDownCourseMaterialViewModel

class CourseMaterialFilterFragment : Fragment() {
    private lateinit var courseMaterialFilterViewModel :CourseMaterialFilterViewModel
    private lateinit var markDownCourseMaterialViewModel :MarkDownCourseMaterialViewModel
    private lateinit var tvCancelSearchAction: TextView
    private lateinit var etSearch: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        courseMaterialFilterViewModel = ViewModelProviders.of(this).get(CourseMaterialFilterViewModel::class.java)
        // Scoping to the activity is what lets a selection made elsewhere in that activity be read
        // here. onCreate throws if the fragment has no activity.
        markDownCourseMaterialViewModel = ViewModelProviders.of(activity ?: throw Exception("Invalid Activity")).get(MarkDownCourseMaterialViewModel::class.java)
        // The child manager restores the inner fragment after recreation, so the tag lookup stops
        // a second copy from being added over the restored one.
        val fragmentInternal = childFragmentManager.findFragmentByTag(CourseMaterialFilterInternalFragment.TAG) as? CourseMaterialFilterInternalFragment
        if (fragmentInternal == null) {
            val fragment = CourseMaterialFilterInternalFragment.newInstance()
            childFragmentManager.beginTransaction()?.let {
                it.add(R.id.container_course_material_filter_internal, fragment,CourseMaterialFilterInternalFragment.TAG)
                it.show(fragment)?.commitAllowingStateLoss()
            }
        }
    }

    companion object {
        /**
         * Both ids are read back only when a search runs. If arguments exist but a key is missing,
         * getInt yields 0, and -1 is used only when arguments itself is null.
         */
        fun newInstance(parentFileId: Int, operateId: Int): CourseMaterialFilterFragment {
            var fragment = CourseMaterialFilterFragment()
            fragment.arguments = Bundle().apply {
                putInt("parentFileId", parentFileId)
                putInt("operateId", operateId)
            }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_filter_course_material_container, container, false)
        tvCancelSearchAction = view.findViewById(R.id.tvCancelSearchAction)
        tvCancelSearchAction.setOnClickListener {
            fragmentManager?.popBackStack()
        }
        etSearch = view.findViewById(R.id.etSearch)
        // Handles the keyboard's search action, which returns true to mark it consumed. Any other
        // action falls through with false.
        etSearch.setOnEditorActionListener(TextView.OnEditorActionListener{ _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                val searchContent = etSearch.text.toString().trim()
                if (searchContent.isEmpty()){
                    GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请输入关键字搜索", Toast.LENGTH_SHORT)
                }else{
                    // Sends operateId before parentFileId, the reverse of newInstance's parameter
                    // order, along with the current selection value, which LiveData reports as
                    // null until one is set.
                    courseMaterialFilterViewModel.search(
                        arguments?.getInt("operateId") ?:-1,
                        arguments?.getInt("parentFileId") ?: -1,
                        searchContent,
                        markDownCourseMaterialViewModel.selectedCourseMaterialFiles().value,
                        markDownCourseMaterialViewModel.markedDownCourseMaterialList
                    )
                    KeyBoardUtil.hideKeyboard(etSearch)
                }
                return@OnEditorActionListener true
            }
            false
        })
        // Covers Enter arriving as a key event rather than as an editor action. Only ACTION_DOWN
        // with Enter is consumed, so the matching key-up and every other key return false.
        etSearch.setOnKeyListener(View.OnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN){
                if (keyCode == KeyEvent.KEYCODE_ENTER){
                    val searchContent = etSearch.text.toString().trim()
                    if (searchContent.isEmpty()){
                        GlobalToast.showFailureToast(requireContext(), "请输入关键字搜索", Toast.LENGTH_SHORT)
                    }else{
                        courseMaterialFilterViewModel.search(
                            arguments?.getInt("operateId") ?:-1,
                            arguments?.getInt("parentFileId") ?: -1,
                            searchContent,
                            markDownCourseMaterialViewModel.selectedCourseMaterialFiles().value,
                            markDownCourseMaterialViewModel.markedDownCourseMaterialList
                        )
                        KeyBoardUtil.hideKeyboard(etSearch)
                    }
                    return@OnKeyListener true
                }
                false
            }
            false
        })
        view.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            fragmentManager?.popBackStack()
        }
        view.findViewById<TextView>(R.id.tv_right_action).setOnClickListener {
            fragmentManager?.popBackStack()
        }
        view.findViewById<TextView>(R.id.tv_localsidebar_curtitle).setText("资源搜索")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are tied to viewLifecycleOwner, so they stop at onDestroyView and are
        // registered afresh if the view is recreated, without stacking duplicates.
        courseMaterialFilterViewModel.grabFilesStatus().observe(viewLifecycleOwner, Observer {
            // While a search is loading, the field is disabled and the cancel action hidden, so no
            // new search can start from the field until the state changes.
            etSearch.isEnabled = it != NetworkState.LOADING
            tvCancelSearchAction.visibility = if(it == NetworkState.LOADING) View.GONE else View.VISIBLE
        })
        markDownCourseMaterialViewModel.selectedCourseMaterialFiles().observe(viewLifecycleOwner, Observer {
            // Each change to the shared selection, including the current value delivered when
            // observation starts, is handed to refresh.
            courseMaterialFilterViewModel.refresh(it)
        })
        KeyBoardUtil.showKeyboard(etSearch)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hides the keyboard that onViewCreated opened, since etSearch belongs to the view being
        // torn down.
        KeyBoardUtil.hideKeyboard(etSearch)
    }
}
