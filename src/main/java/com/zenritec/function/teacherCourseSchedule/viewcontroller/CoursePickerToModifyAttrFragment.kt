/*
 * Shows the list of courses the user can pick for a batch attribute change, then moves on to the
 * save screen. All state lives in a BatchModifyCourseViewModel scoped to the host activity, so
 * other fragments that get it the same way share the selection. Taps on rows and on the select-all
 * button go to the view model. The LiveData observers then update the button labels, their
 * visibility and the list contents. onCreate must obtain the view model, and renderContentPage
 * must build the views, before onViewCreated attaches the observers.
 */
package com.zenritec.function.teacherCourseSchedule.viewcontroller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.fragment.DefaultConcreteFragment

import com.zenritec.chatui.R
import com.zenritec.function.markDownCourseMaterial.viewController.GapItemDecoration
import com.zenritec.function.teacherCourseManage.classManage.viewController.CourseItemBinder
import com.zenritec.function.teacherCourseManage.classManage.vo.CourseVO
import com.zenritec.function.teacherCourseSchedule.viewmodel.BatchModifyCourseViewModel

import me.drakeet.multitype.MultiTypeAdapter

class CoursePickerToModifyAttrFragment :  DefaultConcreteFragment() {
    companion object {
        val TAG: String? = CoursePickerToModifyAttrFragment::class.java.canonicalName
    }

    /**
     * Scoped to the activity rather than this fragment, so the selection outlives this screen when
     * it is replaced.
     */
    private lateinit var batchModifyCourseViewModel: BatchModifyCourseViewModel

    private lateinit var adapter: MultiTypeAdapter

    private lateinit var selectAllStatus: TextView

    private lateinit var tvNext: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The activity is the ViewModel scope, so without one there is nothing to share and
        // creation fails fast.
        activity?.let {
            batchModifyCourseViewModel =
                ViewModelProviders.of(it).get(BatchModifyCourseViewModel::class.java)
        } ?: kotlin.run {
            throw Exception("invalid activity")
        }


    }

    override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View {
        // The passed-in inflater is not used. Inflating from requireContext() gives the same views
        // under the fragment's context.
        val view = LayoutInflater.from(requireContext())
            .inflate(R.layout.fragment_course_picker, container, false)

        val rvContent = view.findViewById<RecyclerView>(R.id.rv_content)
        rvContent.addItemDecoration(GapItemDecoration())
        rvContent.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)

        // Must run before the next line, because the adapter is lateinit and reading it unset
        // throws.
        initAdapter()
        rvContent.adapter = adapter

        view.findViewById<TextView>(R.id.tv_select_all).apply {
            this.setOnClickListener { it:View ->
                batchModifyCourseViewModel.switchSelectAllStatus()
            }
        }.let {
            // Kept in a field so the observers in onViewCreated can change its text and
            // visibility.
            selectAllStatus = it
        }

        view.findViewById<TextView>(R.id.tv_next).apply {
            this.setOnClickListener { it:View ->
                fragmentManager?.beginTransaction()
                    ?.replace(
                        R.id.fl_root,
                        SaveCourseAttrFragment(),
                        SaveCourseAttrFragment.TAG
                    )
                    ?.addToBackStack("")
                    ?.commit()
            }
        }.let {
            tvNext = it
        }


        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        batchModifyCourseViewModel.title.value = "选择课程"

        // A null value counts as false here and below, so the button stays hidden until the view
        // model says true.
        batchModifyCourseViewModel.selectAllEnable().observe(viewLifecycleOwner, Observer {
            selectAllStatus.visibility = if (it == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        })

        batchModifyCourseViewModel.selectedAllStatus().observe(viewLifecycleOwner, Observer {
            selectAllStatus.text = if (it == true) {
                "取消全选"
            } else {
                "全选"
            }
        })

        batchModifyCourseViewModel.nextPageEnable().observe(viewLifecycleOwner, Observer {
            tvNext.visibility = if (it == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        })

        // A null list is treated as empty. For null or zero courses the failure page is shown with
        // a no-course message after the list is cleared.
        batchModifyCourseViewModel.courses().observe(viewLifecycleOwner, Observer {
            adapter.setItems(it ?: emptyList<Any>())
            adapter.notifyDataSetChanged()
            if (it.isNullOrEmpty()) {
                configFailPage("当前没有课程", false)
                displayFailPage()
            }
        })
    }

    private fun initAdapter() {
        adapter = MultiTypeAdapter()
        val courseItemBinder = CourseItemBinder()
        // Row taps only pass the course to the view model. The row's selected look comes back
        // through the courses() observer.
        courseItemBinder.setOnItemClickListener {
            batchModifyCourseViewModel.attemptSelectCourse(it)
        }
        adapter.register(CourseVO::class.java, courseItemBinder)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
