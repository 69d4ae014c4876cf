/*
 * Shows the courses held by a shared BatchModifyCourseViewModel so the user can pick which ones to
 * batch-modify, then opens the save page. The view model comes from the parent fragment, so any
 * other page that asks the same parent gets the same selection state. Item taps and the select-all
 * label only forward calls to the view model. LiveData observers then push the course list, the
 * select-all text and the button visibility back into the views. onCreate must fetch the view
 * model, renderContentPage must bind the views, and only then can onViewCreated attach observers
 * that write to them.
 */
package com.zenritec.function.teacherCourseSchedule.alive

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
import com.zenritec.function.teacherCourseSchedule.alive.vo.AliveCourseOptionVO
import me.drakeet.multitype.MultiTypeAdapter

class CoursePickerToModifyAttrFragment : DefaultConcreteFragment() {

    private lateinit var batchModifyCourseViewModel: BatchModifyCourseViewModel

    private lateinit var adapter: MultiTypeAdapter

    private lateinit var tvNext: TextView

    private lateinit var selectAllStatus: TextView

    companion object {
        val TAG = CoursePickerToModifyAttrFragment::class.java.canonicalName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws unless this fragment is hosted as a child fragment, because the view model is
        // scoped to the parent.
        this.batchModifyCourseViewModel = this.parentFragment?.let { fragment ->
            ViewModelProviders.of(fragment).get(BatchModifyCourseViewModel::class.java)
        } ?: kotlin.run { throw Exception("invalid activity") }
    }

    override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View {
        val randerView = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_course_picker,container,false)

        randerView.findViewById<RecyclerView>(R.id.rvContent).apply {
            addItemDecoration(GapItemDecoration())
            layoutManager = LinearLayoutManager(requireContext())
        }.also {
            // This must run before the adapter is assigned, since reading the lateinit adapter
            // earlier would throw.
            initAdapter()
            it.adapter = adapter
        }

        selectAllStatus = randerView.findViewById(R.id.tv_select_status)
        selectAllStatus.setOnClickListener {
            batchModifyCourseViewModel.switchSelectAllStatus()
        }

        tvNext = randerView.findViewById(R.id.tv_next)
        tvNext.setOnClickListener {
            // For a child fragment this manager is the parent's child manager, so the save page
            // replaces this picker inside the parent's container.
            this.fragmentManager?.beginTransaction()?.apply {
                replace(R.id.container_modify_sub_page,SaveCourseAttrFragment(),SaveCourseAttrFragment.TAG)
            }?.commit()
        }
        return randerView
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        batchModifyCourseViewModel.title.value = "选择课程"

        // A null value counts as false, so the label stays hidden until the view model reports
        // true.
        batchModifyCourseViewModel.selectAllEnable().observe(viewLifecycleOwner, Observer {
            sureCommitEnable ->
            selectAllStatus.visibility = if(sureCommitEnable == true) View.VISIBLE else View.GONE
        })
        // The label offers the opposite action: it reads as cancel-all when everything is
        // selected, otherwise as select-all.
        batchModifyCourseViewModel.selectedAllStatus().observe(viewLifecycleOwner, Observer {
            enable ->
            selectAllStatus.text = if(enable == true) "取消全选" else "全选"
        })

        batchModifyCourseViewModel.nextPageEnable().observe(viewLifecycleOwner, Observer { enable ->
            tvNext.visibility = if(enable == true) View.VISIBLE else View.GONE
        })
        batchModifyCourseViewModel.courses().observe(viewLifecycleOwner, Observer { list ->
            adapter.setItems(list ?: emptyList<Any>())
            adapter.notifyDataSetChanged()
            //判断是否显示缺省页
            if(list.isNullOrEmpty()){
                configFailPage("当前没有课程", false)
                displayFailPage()
            }
        })
    }

    private fun initAdapter() {
        adapter = MultiTypeAdapter()
        val optionBinder = ModifyCourseAttrOptionItemBinder()
        // Selection rules stay in the view model; the row's new state comes back through the
        // courses() observer.
        optionBinder.setOnItemClickListener { course ->
            batchModifyCourseViewModel.attemptSelectCourse(course)
        }
        // Only AliveCourseOptionVO items have a binder, so the course list must contain only that
        // type.
        adapter.register(AliveCourseOptionVO::class.java, optionBinder)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
