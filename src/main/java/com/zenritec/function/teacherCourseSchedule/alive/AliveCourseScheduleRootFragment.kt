/*
 * Shows the live-course screen for one class. It reads a ClassModel from its arguments and builds
 * a fragment-scoped AliveCourseScheduleRootViewModel from it. It then puts an
 * AliveCourseListFragment for the same class into its child container. It watches the view model's
 * loading flag to show or hide a LoadingView, and its delete-course result to toast failures.
 */
package com.zenritec.function.teacherCourseSchedule.alive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.zenritec.chatui.R
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.teacherCourseSchedule.viewmodel.TeacherCourseScheduleViewModel
import com.velnoro.view.LoadingView

class AliveCourseScheduleRootFragment : Fragment() {


    private lateinit var aliveCourseScheduleRootViewModel: AliveCourseScheduleRootViewModel
    private lateinit var loadingView: LoadingView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host activity must provide the shared TeacherCourseScheduleViewModel
        activity?.run {
            ViewModelProviders.of(this).get(TeacherCourseScheduleViewModel::class.java)
        } ?: throw java.lang.Exception("invalid activity")
        // Null when the "class" argument is missing or not a ClassModel, and the factory then gets
        // null.
        val classModel = arguments?.getSerializable("class") as? ClassModel?
        aliveCourseScheduleRootViewModel = ViewModelProviders.of(
            this
            , AliveCourseScheduleRootViewModelFactory(classModel)
        )[AliveCourseScheduleRootViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_alive_course_root, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observers are bound to the fragment lifecycle, so they only deliver once it is
        // started, after onActivityCreated has set loadingView.
        aliveCourseScheduleRootViewModel.isLoading().observe(this, Observer {
            if (it == true) {
                loadingView.loadingNoCancel()
            } else {
                loadingView.endloading()
            }
        })
        aliveCourseScheduleRootViewModel.getDeleteCourseResult().observe(this, Observer {
            // A null result also counts as failure, and then the fixed fallback text is shown.
            if (it?.success != true) {
                GlobalToast.showFailureToast(requireContext(), it?.msg ?: "操作失败")
            }
        })
        // Runs on every view creation, so the list fragment under its TAG is replaced rather than
        // added twice, and commitAllowingStateLoss avoids a throw when state is already saved.
        childFragmentManager.beginTransaction().run {
            val classModel = arguments?.getSerializable("class") as? ClassModel?
            replace(
                R.id.flRootContainer,
                AliveCourseListFragment.newInstance(classModel),
                AliveCourseListFragment.TAG
            )
            commitAllowingStateLoss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Throws when the fragment has no activity.
        loadingView = LoadingView(activity ?: throw NullPointerException())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        val TAG = AliveCourseScheduleRootFragment::class.java.simpleName
        /**
         * The "class" key must match the one read in onCreate and onViewCreated.
         */
        fun newInstance(classModel: ClassModel?) = AliveCourseScheduleRootFragment().apply {
            arguments = Bundle().apply {
                putSerializable("class", classModel)
            }
        }
    }
}
