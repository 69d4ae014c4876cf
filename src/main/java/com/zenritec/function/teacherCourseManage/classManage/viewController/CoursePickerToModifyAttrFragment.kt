/*
 * Lets the user pick courses for a batch change, sharing a BatchModifyCourseViewModel with the
 * host activity so the next page works on the same selection. onCreate gets the model,
 * renderContentPage builds the list and buttons, and onViewCreated observes the model's LiveData.
 * Taps go to the model, and the observers redraw the list, the select-all label and button
 * visibility. The observers use views assigned in renderContentPage, so that method must run
 * before onViewCreated.
 */
package com.zenritec.function.teacherCourseManage.classManage.viewController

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
import com.zenritec.function.teacherCourseManage.classManage.viewModel.BatchModifyCourseViewModel
import com.zenritec.function.teacherCourseManage.classManage.vo.CourseVO
import me.drakeet.multitype.MultiTypeAdapter

/**
 * CoursePickerToModifyAttrFragment 批量修改
 * */
class CoursePickerToModifyAttrFragment : DefaultConcreteFragment() {

    private lateinit var batchModifyCourseViewModel:BatchModifyCourseViewModel
    private lateinit var adapter: MultiTypeAdapter
    private lateinit var selectAllStatus: TextView
    private lateinit var tvNext: TextView

    companion object{
        /**
         * Class name used as the fragment tag.
         */
        val TAG: String? = CoursePickerToModifyAttrFragment::class.java.canonicalName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so the model outlives this fragment and is shared with
        // SaveCourseAttrFragment. Throws when there is no activity.
        batchModifyCourseViewModel = activity?.let {
            ViewModelProviders.of(it).get(BatchModifyCourseViewModel::class.java)
        }?:throw Exception("invalid activity")
    }

    override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_course_picker,container,false)
        val rvContent = view.findViewById<RecyclerView>(R.id.rv_content)
        rvContent.addItemDecoration(GapItemDecoration())
        rvContent.layoutManager = LinearLayoutManager(requireContext(),LinearLayoutManager.VERTICAL,false)
        initAdapter()
        rvContent.adapter = adapter
        selectAllStatus = view.findViewById(R.id.select_all_status)
        selectAllStatus.setOnClickListener {
            batchModifyCourseViewModel.switchSelectAllStatus()
        }
        tvNext = view.findViewById(R.id.tv_next_page)
        tvNext.setOnClickListener {
            // Adding to the back stack lets Back return here, and the shared model keeps the
            // selection.
            fragmentManager?.beginTransaction()?.replace(R.id.fl_content_data,SaveCourseAttrFragment(),SaveCourseAttrFragment.TAG)?.addToBackStack("")?.commit()
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getTitle() returns a mutable value, and this page writes its own title into it.
        batchModifyCourseViewModel.getTitle().value = "选择课程"
        batchModifyCourseViewModel.selectAllEnable().observe(viewLifecycleOwner, Observer {
            // A null value is treated as false and hides the control.
            selectAllStatus.visibility = if (it == true) View.VISIBLE else View.GONE
        })
        batchModifyCourseViewModel.selectedAllStatus().observe(viewLifecycleOwner, Observer {
            selectAllStatus.setText(if (it == true) "取消全选" else "全选")
        })
        batchModifyCourseViewModel.nextPageEnable().observe(viewLifecycleOwner, Observer {
            tvNext.visibility = if (it == true) View.VISIBLE else View.GONE
        })
        batchModifyCourseViewModel.courses().observe(viewLifecycleOwner, Observer {
            // A null list becomes empty. The whole list is redrawn because MultiTypeAdapter does
            // no diffing.
            adapter.items = it?: emptyList<Any>()
            adapter.notifyDataSetChanged()
            // An empty or null list switches to the fail page with a message.
            if (it==null || it.isEmpty()){
                configFailPage("当前没有课程",false)
                displayFailPage()
            }
        })
    }

    private fun initAdapter(){
        adapter = MultiTypeAdapter()
        // Row taps go to the model, which decides the selection.
        adapter.register(CourseVO::class.java,CourseItemBinder().let {
            it.setOnItemClickListener {
                batchModifyCourseViewModel.attemptSelectCourse(it)
            }
            // Returns the configured binder from let so it can be registered.
            it
        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
