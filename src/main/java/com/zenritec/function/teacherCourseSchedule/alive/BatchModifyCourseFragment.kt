/*
 * Hosts a batch edit of course attributes inside a parent fragment. It reads an optional
 * ClassModel from its arguments, shares the parent-scoped root view model, and builds its own view
 * model from the root's time tags and current courses. A course-picker child fills the layout.
 * When a save result arrives, success writes the returned courses back to the root and closes this
 * screen; failure shows the server message. Loading state and title come from the view model as
 * well.
 */
package com.zenritec.function.teacherCourseSchedule.alive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import base.fragment.createLoadingView
import com.zenritec.chatui.R
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.view.StatusBar
import com.velnoro.view.LoadingView

class BatchModifyCourseFragment : Fragment() {
    private lateinit var aliveCourseScheduleRootViewModel: AliveCourseScheduleRootViewModel
    private lateinit var batchModifyCourseViewModel: BatchModifyCourseViewModel
    private lateinit var loadingDialog: LoadingView

    companion object {
        val TAG: String = BatchModifyCourseFragment::class.java.simpleName

        /**
         * The model goes into the arguments rather than a field so the framework can rebuild the
         * fragment with it; null is allowed and is read back as null.
         */
        fun newInstance(classModel: ClassModel?): BatchModifyCourseFragment {
            val fragment = BatchModifyCourseFragment()
            val bundle = Bundle()
            bundle.putSerializable("class", classModel)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast gives null when the key is absent or holds another type, so the view
        // models get a null class in that case.
        val classModel = arguments?.getSerializable("class") as? ClassModel
        // Scoping to the parent makes every child of that parent see the same root instance. If
        // the parent already created it, the factory here is not used and the existing instance is
        // returned.
        aliveCourseScheduleRootViewModel = parentFragment?.let {
            ViewModelProviders.of(it, AliveCourseScheduleRootViewModelFactory(classModel))[AliveCourseScheduleRootViewModel::class.java]
        } ?: throw IllegalStateException("invalid aliveRootFragment")
        // The course list is a snapshot taken at creation: an empty list if the root has no value
        // yet, and later root updates do not reach this view model.
        batchModifyCourseViewModel = ViewModelProviders
            .of(this, BatchModifyCourseViewModelFactory(aliveCourseScheduleRootViewModel.timeTags, classModel, aliveCourseScheduleRootViewModel.courses().value ?: emptyList()))[BatchModifyCourseViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_alive_course_batch_modify_attr, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because replace runs on each new view, returning to this fragment puts a fresh picker
        // into the container instead of stacking a second one.
        childFragmentManager
            .beginTransaction()
            .replace(R.id.childContainer, CoursePickerToModifyAttrFragment(), CoursePickerToModifyAttrFragment.TAG)
            .commitAllowingStateLoss()
        batchModifyCourseViewModel.saveCourseScheduleStatus().observe(viewLifecycleOwner, Observer {
            // A null status counts as failure. On success, null data clears the root's course list
            // to empty before the screen pops.
            if (it?.success == true) {
                aliveCourseScheduleRootViewModel.setCourses(it.data ?: emptyList())
                GlobalToast.showSuccessToast(requireContext(), "操作成功")
                fragmentManager?.popBackStack()
            } else {
                // The message falls back to a fixed failure text when the status or its message is
                // null.
                GlobalToast.showFailureToast(requireContext(), it?.msg ?: "操作失败")
            }
        })
        // The dialog is created in onActivityCreated, which runs before the view lifecycle reaches
        // STARTED, so it exists by the time this observer first receives a value.
        batchModifyCourseViewModel.isLoading.observe(viewLifecycleOwner, Observer {
            if (it == true) loadingDialog.loadingNoCancel() else loadingDialog.endloading()
        })
        val statusBar = view.findViewById<StatusBar>(R.id.statusBar)
        statusBar.setOnExitBtnClickListener(object : StatusBar.OnExitBtnClickListener {
            override fun onExitBtnClick() {
                fragmentManager?.popBackStack()
            }
        })
        batchModifyCourseViewModel.title.observe(viewLifecycleOwner, Observer {
            // A null or blank title falls back to the fixed batch-modify title.
            statusBar.setTitle(if (it.isNullOrBlank()) "批量修改课程属性" else it)
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This throws if the fragment is not attached to an activity.
        loadingDialog = createLoadingView(activity!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
