/*
 * Hosts ScheduledCourseListFragment in a child container and passes on the ClassModel stored under
 * the "class" argument. It also gets the root view model through a factory that carries the same
 * ClassModel, so both use one class.
 */
package com.zenritec.function.teacherCourseSchedule.schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.zenritec.chatui.R
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel

class ScheduledCourseListRootFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // get() creates the view model on the first call. Later calls on the same fragment return
        // the existing instance.
        val vm = ViewModelProviders.of(
            this,
            ScheduledCourseListRootViewModelFactory(classModel = arguments?.getSerializable("class") as? ClassModel)
        ).get(ScheduledCourseListRootViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_alive_course_root, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // replace swaps out any fragment already in the container, so recreating the view never
        // stacks duplicate lists. commitAllowingStateLoss still commits if state has already been
        // saved.
        childFragmentManager.beginTransaction().apply {
            replace(R.id.fragment_container_view,
                ScheduledCourseListFragment.newInstance(arguments?.getSerializable("class") as? ClassModel),
                ScheduledCourseListFragment.TAG)
        }.commitAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        val TAG: String = ScheduledCourseListRootFragment::class.java.simpleName

        /**
         * classModel may be null, and the null is passed on to the child list. The key "class"
         * must match the key read in onCreate and onViewCreated.
         */
        fun newInstance(classModel: ClassModel?): ScheduledCourseListRootFragment {
            return ScheduledCourseListRootFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("class", classModel)
                }
            }
        }
    }
}
