/*
 * A screen for choosing students from a class, with keyword search and select-all, that then opens
 * GradeScheduleManageFragment with the chosen students. It shares StudentInClassViewModel with the
 * host activity for the class and the title. Its own StudentPickerViewModel starts from the
 * students that model shows at creation time. onCreate must set up both models before
 * onCreateView, because the adapter binder and every click listener call the picker model.
 * onViewCreated then ties the picker's LiveData to visibility, texts and list contents.
 */
package com.zenritec.function.student.viewController

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.markDownCourseMaterial.viewController.GapItemDecoration
import com.zenritec.function.student.viewModel.CourseScheduleManageViewModelFactory
import com.zenritec.function.student.viewModel.StudentInClassViewModel
import com.zenritec.function.student.viewModel.StudentPickerViewModel
import com.zenritec.function.student.vo.Student
import me.drakeet.multitype.MultiTypeAdapter

class StudentPickerForCourseScheduleManageFragment : Fragment() {

    private lateinit var adapter:MultiTypeAdapter
    private lateinit var studentInClassViewModel:StudentInClassViewModel
    private lateinit var studentPickerViewModel:StudentPickerViewModel
    private lateinit var tvNext:TextView
    private lateinit var  selectAllStatus:TextView
    private lateinit var tvCancelSearchAction:TextView
    private lateinit var etSearchNav:EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.also {
            // Scoped to the activity, so this is the same instance the host and earlier screens
            // use.
            studentInClassViewModel = ViewModelProviders.of(it).get(StudentInClassViewModel::class.java)
            studentInClassViewModel.let {
                // Reads the current value once instead of observing it, so later changes to the
                // class list do not reach this picker.
                val visibleStudents = it.visibleStudents().value
                visibleStudents?.let { students ->
                    studentPickerViewModel = ViewModelProviders.of(this, CourseScheduleManageViewModelFactory(students)).get(StudentPickerViewModel::class.java)
                }
            }
        }?:  throw Exception("")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.fragment_learning_schedule_manage, container, false)
        val rvContent = view.findViewById<RecyclerView>(R.id.rvContent)

        rvContent.addItemDecoration(GapItemDecoration())
        rvContent.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // Must run before the next line, because the lateinit adapter is only created inside
        // initAdapter.
        initAdapter()
        rvContent.adapter = adapter

        selectAllStatus = view.findViewById<TextView>(R.id.selectAllStatus).apply {
            setOnClickListener {  studentPickerViewModel.switchSelectAllStatus()}
        }

        view.findViewById<TextView>(R.id.tvLeftNavAction).setOnClickListener { fragmentManager?.popBackStack() }
        tvNext = view.findViewById<TextView>(R.id.tvRightNavAction).apply {
            setOnClickListener {
                // The selection is read when the button is tapped and passed with the class id to
                // the next screen, which replaces this one but stays on the back stack.
                val selectedStudent = studentPickerViewModel.getSelectedStudent()
                fragmentManager?.run {
                    beginTransaction()?.replace(R.id.fragmentContainer, GradeScheduleManageFragment.newInstance(studentInClassViewModel.grade.id, selectedStudent), GradeScheduleManageFragment.TAG)?.addToBackStack(null)?.commit()
                }
            }
        }


        tvCancelSearchAction = view.findViewById<TextView>(R.id.tvCancelSearchAction).apply {
            setOnClickListener {
                studentPickerViewModel.isSearch().value = false
                // etSearchNav is assigned further down, and this works only because the click runs
                // after onCreateView has finished.
                etSearchNav.setText("")
            }
        }

        etSearchNav = view.findViewById<EditText>(R.id.et_search_nav).apply {
            // Touching the field switches to search mode, and returning false lets the touch
            // continue, so the EditText still takes focus.
            setOnTouchListener { _, _ ->  studentPickerViewModel?.isSearch()?.value = true
                false
            }
            setOnEditorActionListener { _, actionId, _ ->
                return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trims leading and trailing characters up to the space character, so a
                    // keyword of only spaces counts as empty and shows a toast asking for a
                    // student name instead of filtering.
                    val keyWord = text.toString().trim { it <= ' ' }
                    if (keyWord.isNotEmpty()) {  studentPickerViewModel?.filter(keyWord) } else GlobalToast.showFailureToast(QuasaraApplication.applicationContext, "请输入学生姓名", Toast.LENGTH_SHORT)
                    // Consumes the search action, and any other editor action falls through to
                    // default handling by returning false.
                    true
                } else false
            }
        }
        return view
    }

    private fun initAdapter(){
        adapter = MultiTypeAdapter()
        val editableTeacherItemBinder = EditableStudentItemBinder()
        // Each tapped row is passed to the picker model's attemptSelectStudent, which decides what
        // the selection becomes.
        editableTeacherItemBinder.handleItemClick { studentPickerViewModel.attemptSelectStudent(it) }
        adapter.register(Student::class.java, editableTeacherItemBinder)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the title in the shared activity-scoped model, so the host can show "select
        // students" for this step.
        studentInClassViewModel?.title?.value = "选择学生"
        // Observers are bound to viewLifecycleOwner, so they are removed when the view is
        // destroyed and are not stacked up when the screen returns from the back stack.
        studentPickerViewModel.selectAllEnable().observe(viewLifecycleOwner, Observer {
            selectAllStatus?.visibility = if(it == true) View.VISIBLE else View.GONE
        })
        studentPickerViewModel.selectedAllStatus().observe(viewLifecycleOwner, Observer {
            selectAllStatus.text = if(it == true) "取消全选"  else "全选"
        })
        studentPickerViewModel.visibleStudents().observe(viewLifecycleOwner, Observer {
            // A null list becomes an empty one, and each update redraws the whole list.
            adapter.items = it ?: emptyList<Any>()
            adapter.notifyDataSetChanged() })

        studentPickerViewModel.isSearch().observe(viewLifecycleOwner, Observer { tvCancelSearchAction?.visibility = if(it == true) View.VISIBLE else View.GONE })
        studentPickerViewModel.nextPageEnable().observe(viewLifecycleOwner, Observer { tvNext?.visibility = if(it == true) View.VISIBLE else View.GONE })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    companion object {
        /**
         * Used as a tag that identifies this fragment in a fragment manager.
         */
        val TAG: String = StudentPickerForCourseScheduleManageFragment::class.java.simpleName

    }
}
