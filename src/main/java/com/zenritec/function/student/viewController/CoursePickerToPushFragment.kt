/*
 * Shows the courses of one class grade in a list and lets the user push a chosen course to a
 * student's device. newInstance packs the grade and student into the arguments, and onCreate reads
 * them back. onCreate then builds a grade-bound view model and an activity-scoped one that it
 * shares with the host. renderContentPage builds the list, and onViewCreated starts loading and
 * maps course data and load status onto the base page states. A row click opens the dialog created
 * in onActivityCreated, and its callback calls pushToRobot, which opens the command-sending screen
 * aimed at the student.
 */
package com.zenritec.function.student.viewController

import android.graphics.Color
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
import base.kotlin.util.showAlertDialog

import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.chatui.utils.sceneTransitionAnimationBundle
import com.zenritec.chatui.utils.im.aliveCourseCommand
import com.zenritec.chatui.utils.im.SendCommandToSpecificDeviceActivity
import com.zenritec.chatui.view.CommonItemDecoration
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.student.viewModel.CoursePickerToPushViewModel
import com.zenritec.function.student.viewModel.StudentInClassViewModel
import com.zenritec.function.student.vo.CourseVO
import com.zenritec.function.student.vo.Student
import com.velnoro.factory.TipDialogFactory
import com.velnoro.view.TipDialog

import me.drakeet.multitype.MultiTypeAdapter

class CoursePickerToPushFragment : DefaultConcreteFragment() {
    private lateinit var courseAdapter: MultiTypeAdapter
    private lateinit var coursePickerToPushViewModel: CoursePickerToPushViewModel
    private lateinit var studentInClassViewModel: StudentInClassViewModel
    /**
     * Set only in onCreate when the arguments are valid; the row click label and pushToRobot both
     * read it.
     */
    lateinit var targetStudent: Student
    companion object {
        val TAG = CoursePickerToPushFragment::class.java.canonicalName
        /**
         * Both values go in as Serializable under the keys "grade" and "student", which onCreate
         * reads back, so the keys must match on both sides.
         */
        fun newInstance(grade: ClassModel, student: Student): CoursePickerToPushFragment {
            return CoursePickerToPushFragment().apply {
                val bundle = Bundle()
                bundle.putSerializable("grade", grade)
                bundle.putSerializable("student", student)
                arguments = bundle
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val grade = arguments?.getSerializable("grade") as? ClassModel
        val student = arguments?.getSerializable("student") as? Student
        // A missing or wrongly typed argument, or a grade with a negative id, counts as bad data:
        // the fragment pops itself and shows a failure toast, leaving both lateinit view models
        // unset.
        if (grade!=null && grade.id>=0 && student!=null){
            targetStudent = student
            coursePickerToPushViewModel = ViewModelProviders.of(this,CoursePickerToPushViewModelFactory(grade)).get(CoursePickerToPushViewModel::class.java)
            // Scoped to the host activity so the title set in onViewCreated is seen by the
            // activity's own observers; throws when no activity is attached.
            studentInClassViewModel  = activity?.run { ViewModelProviders.of(this).get(StudentInClassViewModel::class.java) }?:throw Exception("")
        }else{
            fragmentManager?.popBackStack()
            GlobalToast.showFailureToast(requireContext(),"数据异常")
        }

    }

    override fun renderContentPage(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        val recyclerView = RecyclerView(requireContext())
        recyclerView.setBackgroundColor(Color.parseColor("#ececec"))
        recyclerView.addItemDecoration(CommonItemDecoration())
        recyclerView.layoutManager = LinearLayoutManager(requireContext(),LinearLayoutManager.VERTICAL,false)
        initAdapter()
        recyclerView.adapter = courseAdapter
        return recyclerView
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Guards the bad-argument path from onCreate, where the view models were never set and
        // touching them would throw.
        if (!::coursePickerToPushViewModel.isInitialized) return
        studentInClassViewModel.title.value = "推送课程"
        coursePickerToPushViewModel.grabCourses()
        // Observed with viewLifecycleOwner so updates stop once the view is destroyed; a null or
        // empty list shows the fail page with retry turned off.
        coursePickerToPushViewModel.courses().observe(viewLifecycleOwner, Observer {
            courseAdapter.items = it?:emptyList<Any>()
            courseAdapter.notifyDataSetChanged()
            if (it == null || it.isEmpty()){
                configFailPage("当前没有课程",retryEnable = false)
                displayFailPage()
            }
        })
        coursePickerToPushViewModel.grabCourseStatus().observe(viewLifecycleOwner, Observer {
            if (it == NetworkState.LOADING){
                displayLoadingPage()
            }else if (it == NetworkState.LOADED){
                displayContentPage()
            } else {
                // Network and empty errors get fixed texts; any other error uses its own msg, and
                // a null state or null message falls back to the unknown-error text. This fail
                // page allows retry, which setRetry below routes to the view model.
                val errorMsg = when (it?.error) {
                    Error.ERROR_NETWORK -> "请检查网络是否可用"
                    Error.ERROR_EMPTY -> "没找到相关信息"
                    else -> it?.error?.msg?: "未知错误"
                }
                configFailPage(errorMsg,true)
                displayFailPage()
            }
        })
        setRetry {
            coursePickerToPushViewModel.retry()
        }
    }

    lateinit var mAlertDialog: TipDialog
    override fun onActivityCreated(
        savedInstanceState: Bundle?
    ) {
        super.onActivityCreated(savedInstanceState)
        // Created once the activity exists; the row click handler calls it, so it must be set
        // before any click.
        mAlertDialog = TipDialogFactory.createExtraDialog(requireActivity())
    }

    private fun initAdapter(){
        courseAdapter = MultiTypeAdapter()
        val courseItemBinder = CoursePickerToPushItemBinder()
        courseItemBinder.setOnItemClickListener {
            // The label is the current-student prefix plus the name when the name is non-blank,
            // and the unknown-student text when the name is null or blank.
            val studentName = targetStudent.studentName?.run {
                if (!this.isBlank()){
                    "当前学生：${targetStudent.studentName}"
                }else{
                    "未知学生"
                }
            }?:"未知学生"
            // pushToRobot runs only from the lambda handed to showAlertDialog, with the course of
            // the clicked row.
            mAlertDialog.showAlertDialog(studentName, {
                pushToRobot(it)
            })
        }
        courseAdapter.register(CourseVO::class.java,courseItemBinder)
    }

    fun pushToRobot(course: CourseVO){
        val classGradesId = course.classGradesId
        // classRoomId is sent as the classroom id and classGradesId as the grade id.
        val cmd = aliveCourseCommand(action = 11,classroomId = course.classRoomId,courseName = course.doTitle,gradeId = classGradesId)
        // The student's epalId is passed as the last argument, so the target comes from the
        // student given in newInstance and not from the course.
        SendCommandToSpecificDeviceActivity.navigate(requireActivity(), null, cmd, requireActivity().sceneTransitionAnimationBundle(), targetStudent.epalId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
