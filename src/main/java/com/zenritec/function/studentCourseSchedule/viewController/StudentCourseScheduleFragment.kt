/*
 * Shows the schedule summary as a list of table rows and keeps the page state in step with the
 * shared view model. Once the view is created it sets the title, switches between loading, content
 * and failure pages by status, and refills the adapter from the rows. It then starts a fetch.
 * Clicking a row's morning, class or evening cell opens a preview window with that column's data.
 */
package com.zenritec.function.studentCourseSchedule.viewController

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

import com.zenritec.chatui.R
import com.zenritec.function.studentCourseSchedule.viewModel.StudentCourseScheduleViewModel
import com.zenritec.function.studentCourseSchedule.vo.TableRowVO

import me.drakeet.multitype.MultiTypeAdapter

class StudentCourseScheduleFragment : DefaultConcreteFragment() {
    private lateinit var adapter: MultiTypeAdapter
    private lateinit var coursePreviewWindow: CoursePreviewWindow
    /**
     * Obtained without a factory, so it relies on the activity having already created the instance
     * with the student id.
     */
    private lateinit var studentCourseScheduleViewModel: StudentCourseScheduleViewModel

    companion object {
        /**
         * The activity looks the fragment up by this tag so it never adds a second copy.
         */
        val TAG = StudentCourseScheduleFragment::class.java.canonicalName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing activity throws here, so the fragment cannot run detached.
        studentCourseScheduleViewModel = activity?.let {
            ViewModelProviders.of(it).get(StudentCourseScheduleViewModel::class.java)
        } ?: throw Exception("invalid activity")
    }

    override fun renderContentPage(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_student_course_schedule, container, false)
        val rvContent = view.findViewById<RecyclerView>(R.id.rv_content)
        rvContent.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        initAdapter()
        rvContent.adapter = adapter
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set on every view creation, so the title returns after the class list is popped off the
        // stack.
        studentCourseScheduleViewModel.title.value = "上课时间表汇总"
        studentCourseScheduleViewModel.courseScheduleStatus.observe(viewLifecycleOwner, Observer {
            when {
                it == NetworkState.LOADING -> {
                    displayLoadingPage()
                }
                it == NetworkState.LOADED -> {
                    displayContentPage()
                }
                else -> {
                    // A null status lands here too; with no error it shows 未知错误. Network and empty
                    // errors get fixed messages, and other errors use their own msg.
                    configFailPage(when (it?.error) {
                        Error.ERROR_NETWORK -> "请检查网络是否可用"
                        Error.ERROR_EMPTY -> "没找到相关信息"
                        else -> (it?.error?.msg ?: "未知错误")
                    }, true)
                    displayFailPage()
                }
            }
        })
        studentCourseScheduleViewModel.rows().observe(viewLifecycleOwner, Observer {
            // A null list clears the rows, and every change redraws the whole list.
            adapter.setItems(it ?: emptyList<Any>())
            adapter.notifyDataSetChanged()
        })
        // Runs on each view creation, so returning from the class list reloads the schedule.
        studentCourseScheduleViewModel.get()

        // The failure page's retry repeats the same fetch.
        setRetry { studentCourseScheduleViewModel.get() }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cell listeners read this window only when a cell is clicked.
        coursePreviewWindow = CoursePreviewWindow(
                if (activity != null) {
                    activity!!
                } else throw kotlin.NullPointerException()
        )
    }

    private fun initAdapter() {
        adapter = MultiTypeAdapter()
        val binder = TableRowItemBinder()
        binder.setOnTableColumnListener(object : TableRowItemBinder.OnTableColumnListener {
            override fun onMTimeItemClick(item: TableRowVO) {
                // The window title joins the row name with the column label, and each handler
                // passes only its own column's data.
                coursePreviewWindow.show(item.name + "早读", item.mcoloum.data)
            }

            override fun onCTimeItemClick(item: TableRowVO) {
                coursePreviewWindow.show(item.name + "课堂", item.ccoloum.data)
            }

            override fun onETimeItemClick(item: TableRowVO) {
                coursePreviewWindow.show(item.name + "晚听", item.ecoloum.data)
            }
        })
        adapter.register(TableRowVO::class.java, binder)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
