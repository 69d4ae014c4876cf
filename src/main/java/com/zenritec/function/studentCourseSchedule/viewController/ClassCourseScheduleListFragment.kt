/*
 * Shows a vertical list of class schedules taken from a StudentCourseScheduleViewModel that is
 * scoped to the host activity, so other screens in that activity share its title and studentId.
 * onCreate gets the ViewModel before onViewCreated uses it. onViewCreated builds the adapter,
 * wires it to the RecyclerView and refreshes it whenever the LiveData changes. Tapping a row's
 * settings text calls routeTo, which swaps in PersonalGradeScheduleManageFragment for that
 * schedule and adds it to the back stack.
 */
package com.zenritec.function.studentCourseSchedule.viewController

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.R
import com.zenritec.function.studentCourseSchedule.viewModel.StudentCourseScheduleViewModel
import com.zenritec.function.studentCourseSchedule.vo.GradeCourseScheduleVO

import me.drakeet.multitype.MultiTypeAdapter

class ClassCourseScheduleListFragment : Fragment(){
    companion object {
        /**
         * canonicalName can be null for some classes, which is why the type is String?.
         */
        val TAG: String? = ClassCourseScheduleListFragment::class.java.canonicalName
    }

    private lateinit var adapter: MultiTypeAdapter
    private lateinit var studentCourseScheduleViewModel: StudentCourseScheduleViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity is the ViewModel owner, so this fragment gets the same instance as the
        // activity and its other fragments. With no activity attached, the fragment throws instead
        // of continuing.
        activity?.let {
            studentCourseScheduleViewModel = ViewModelProviders.of(it)[StudentCourseScheduleViewModel::class.java]
        }?:throw Exception("invalid activity")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_class_course_schedule_list, container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title is written into the shared ViewModel, so anything observing title for this
        // activity sees it.
        studentCourseScheduleViewModel.title.value = "时间安排"
        val rvContent = view.findViewById<RecyclerView>(R.id.rv_content)
        rvContent.layoutManager = LinearLayoutManager(requireContext(),RecyclerView.VERTICAL,false)
        // This must run before the next line, because adapter is lateinit and reading it earlier
        // throws.
        initAdapter()
        rvContent.adapter = adapter
        // Observing with viewLifecycleOwner ties the observer to this view, so it is removed when
        // the view is destroyed and added again when the view is recreated from the back stack.
        studentCourseScheduleViewModel.classCourseScheduleList().observe(viewLifecycleOwner,Observer{
            // A null emission is shown as an empty list rather than leaving the old rows in place.
            adapter.items = it ?: emptyList<GradeCourseScheduleVO>()
            adapter.notifyDataSetChanged()
        })
    }

    fun initAdapter() {
        adapter = MultiTypeAdapter()
        adapter.register(GradeCourseScheduleVO::class.java, ClassCourseScheduleItemBinder().apply {
            // Rows report settings taps through a reference to routeTo, so the binder does not
            // need a fragment reference.
            onSettingBtnClickListener = this@ClassCourseScheduleListFragment::routeTo
        })
    }

    private fun routeTo(gradeCourseSchedule: GradeCourseScheduleVO) {
        // If fragmentManager is null, the safe calls skip the whole transaction and nothing
        // happens.
        fragmentManager?.beginTransaction()?.apply{
            // The student id comes from the shared ViewModel and the schedule from the tapped row.
            replace(R.id.fl_content,PersonalGradeScheduleManageFragment.newInstance(studentCourseScheduleViewModel.studentId,gradeCourseSchedule))
        }?.addToBackStack(null)
            ?.commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
