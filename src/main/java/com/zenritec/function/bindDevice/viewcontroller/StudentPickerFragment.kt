/*
 * Lists the user's students and lets one be picked for the binding wizard. A pick is written to a
 * SelectedStudentViewModel scoped to the host activity, and then this fragment pops itself off the
 * back stack. The rows and the empty page are both driven by the students LiveData of a
 * fragment-scoped StudentPickerViewModel. The add button opens the profile screen in add mode, and
 * a returned student is appended to the application user's list before the picker refreshes.
 */
package com.zenritec.function.bindDevice.viewcontroller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenritec.chatui.QuasaraApplication
import com.zenritec.chatui.R
import com.zenritec.chatui.me.studentManage.profile.StudentProfileActivity
import com.zenritec.chatui.model.UserModel
import com.zenritec.chatui.view.CommonItemDecoration
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.bindDevice.viewmodel.SelectedStudentViewModel
import com.zenritec.function.bindDevice.viewmodel.StudentPickerViewModel
import com.zenritec.view.StatusBar

class StudentPickerFragment : Fragment() {
    companion object {
        val TAG: String = StudentPickerFragment::class.java.simpleName
    }

    /**
     * 注意，这里获取到的是在Activity中创建的ViewModel实例，和BindDeviceWizardActivity中是一致的。
     */
    private lateinit var selectedStudentViewModel: SelectedStudentViewModel
    private lateinit var studentPickerViewModel: StudentPickerViewModel
    /**
     * Request code for the add-student screen, which onActivityResult compares against to
     * recognise that reply.
     */
    private var requestAddStudent = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This view model is scoped to the activity rather than to this fragment, so the chosen
        // student outlives the fragment after it pops. With no attached activity, an exception is
        // thrown.
        selectedStudentViewModel =
            ViewModelProviders.of(activity ?: throw Exception("BindDeviceWizardActivity is Invalid"))
                .get(SelectedStudentViewModel::class.java)
                ?: throw Exception("BindDeviceWizardActivity is Invalid")
        studentPickerViewModel = ViewModelProviders.of(this).get(StudentPickerViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_student_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val statusBar = view.findViewById<StatusBar>(R.id.statusbar)
        statusBar.setOnExitBtnClickListener(object : StatusBar.OnExitBtnClickListener {
            override fun onExitBtnClick() {
                fragmentManager?.popBackStack()
            }

        })
        view.findViewById<ImageView>(R.id.iv_add_student).setOnClickListener {
            startActivityForResult(
                Intent(requireContext(), StudentProfileActivity::class.java)
                    .putExtra("add_student_option", 1)
                    .putExtra("student", UserModel.Student()),
                requestAddStudent
            )
        }
        val adapter = StudentsPickerAdapter()
        val rvStudents = view.findViewById<RecyclerView>(R.id.rv_students).apply {
            addItemDecoration(CommonItemDecoration())
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            this.adapter = adapter
        }
        val emptyPage = view.findViewById<View>(R.id.empty_view)
        // The student is stored in the shared view model before the pop, so the previous screen
        // can read it.
        adapter.handleOnPickAction {
            selectedStudentViewModel.setSelectedStudent(it)
            fragmentManager?.popBackStack()
        }
        studentPickerViewModel.students.observe(this, Observer {
            // A null or empty list swaps the RecyclerView for the empty page, but the list is
            // still submitted so that old rows are cleared.
            if (it == null || it.isEmpty()) {
                emptyPage.visibility = View.VISIBLE
                rvStudents.visibility = View.GONE
            } else {
                emptyPage.visibility = View.GONE
                rvStudents.visibility = View.VISIBLE
            }
            adapter.submitList(it)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful reply to this request code is handled, and a cancelled one is ignored.
        if (requestCode == requestAddStudent && resultCode == Activity.RESULT_OK) {
            val student = data?.getSerializableExtra("student") as? UserModel.Student
            if (student != null) {
                // The student is added to the in-memory user, then refresh is called on the picker
                // view model so the list can show the new entry.
                QuasaraApplication.user.studentList.add(student)
                studentPickerViewModel.refresh()
            } else {
                GlobalToast.showFailureToast(requireContext(), "添加学生失败")
            }
        }
    }
}
