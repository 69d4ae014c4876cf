/*
 * Shows a student's courses in a vertical list and opens a replies screen for the course that is
 * clicked. onCreate reads the student and grade ids from the arguments that newInstance sets, and
 * it obtains the view model. renderContentPage builds the RecyclerView and its adapter.
 * onViewCreated watches the course list and the load status, switches between the loading, content
 * and fail pages, and then starts the fetch.
 */
package com.zenritec.function.courseLog.viewController.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.fragment.DefaultConcreteFragment
import base.fragment.Error
import base.fragment.NetworkState
import com.zenritec.chatui.view.CommonItemDecoration
import com.zenritec.function.courseLog.viewController.activity.StudentCourseCommandRepliesActivity
import com.zenritec.function.courseLog.viewController.adapter.courselistItemBinder.CourseListItemBinder
import com.zenritec.function.courseLog.viewModel.CourseListWithRepliesViewModel
import com.zenritec.function.courseLog.vo.CourseModel
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Lists the courses of a student; clicking a course opens its command replies.
 * Create it through [newInstance] so the arguments are set.
 */
class CourseListWithReliesFragment: DefaultConcreteFragment() {

    companion object{
        val TAG: String = CourseListWithReliesFragment::class.java.simpleName
        /**
         * Stores the ids and the name under the keys that onCreate and initAdapter read back; the
         * name is read only when an item is clicked.
         */
        fun newInstance(studentId: Int, studentName:String, gradeId: Int): CourseListWithReliesFragment {
            val courseListWithReliesFragment = CourseListWithReliesFragment()
            val bundle = Bundle()
            bundle.putInt("studentId",studentId)
            bundle.putInt("gradeId", gradeId)
            bundle.putString("studentName", studentName)
            courseListWithReliesFragment.arguments = bundle
            return courseListWithReliesFragment
        }
    }

    /**
     * These stay null only when the fragment has no arguments, and grabCourses then receives
     * nulls.
     */
    private var studentId: Int? = null
    private var gradeId: Int? = null
    private lateinit var courseListAdapter: MultiTypeAdapter
    private lateinit var courseListWithRepliesViewModel: CourseListWithRepliesViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt returns 0 for a missing key, so a bundle without these keys yields 0, not
            // null.
            studentId = it.getInt("studentId")
            gradeId = it.getInt("gradeId")
        }
        // ViewModelProviders.of(this) scopes the view model to this fragment, so its loaded data
        // survives configuration changes.
        courseListWithRepliesViewModel = ViewModelProviders.of(this).get(CourseListWithRepliesViewModel::class.java)
    }


    override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View {
        // activity!! throws if the fragment is not attached when the page is built.
        val rvContent = RecyclerView(activity!!)
        rvContent.addItemDecoration(CommonItemDecoration())
        rvContent.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        // Creates the lateinit adapter, which the course observer uses, so this must run before
        // any course data arrives.
        initAdapter()
        rvContent.adapter = courseListAdapter
        return rvContent
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        courseListWithRepliesViewModel.courses().observe(this, Observer<List<CourseModel>> {
            // A null list empties the adapter; each update replaces the whole list and redraws
            // every row.
            courseListAdapter.setItems(it?.toMutableList() ?: emptyList<Any>())
            courseListAdapter.notifyDataSetChanged()
        })
        courseListWithRepliesViewModel.grabCourseStatus().observe(this, Observer<NetworkState>{ networkState ->
            when {
                networkState == NetworkState.LOADING -> displayLoadingPage()
                networkState == NetworkState.LOADED -> displayContentPage()
                else -> {
                    val errorMsg = when {
                        networkState?.error == Error.ERROR_EMPTY -> "课程反馈内容为空"
                        networkState?.error == Error.ERROR_NETWORK -> "请检查网络是否可用"
                        networkState != null -> {
                            networkState.error?.msg ?: "未知错误"
                        }
                        else -> "未知错误"
                    }
                    configFailPage(errorMsg, true)
                    displayFailPage()
                }
            }
        })
        // The fail page's retry action calls the view model's retry.
        setRetry(courseListWithRepliesViewModel::retry)
        // Starts loading only after both observers are attached.
        courseListWithRepliesViewModel.grabCourses(studentId,gradeId)
    }

    private fun initAdapter() {
        this.courseListAdapter = MultiTypeAdapter()
        // Each CourseModel row uses CourseListItemBinder. A click opens
        // StudentCourseCommandRepliesActivity with the course's room, id and name plus the
        // student's id and name, using a default course name or an empty student name when those
        // are null.
        this.courseListAdapter.register(CourseModel::class.java, CourseListItemBinder().apply {
            onItemClick {
                startActivity(Intent(activity, StudentCourseCommandRepliesActivity::class.java)
                        .putExtra("classRoomId", it.classRoomId)
                        .putExtra("studentId", studentId)
                        .putExtra("courseName", it.name ?: "未知课程")
                        .putExtra("courseId", it.courseId)
                        .putExtra("studentName", arguments?.getString("studentName")?:"")
                )
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
