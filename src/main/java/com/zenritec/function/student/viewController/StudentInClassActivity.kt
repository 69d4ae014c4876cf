/*
 * Hosts a class's student list and toggles a button that opens a student picker for schedule
 * management. onCreate reads a ClassModel extra, builds the ViewModel from it, adds the list
 * fragment once, and observes load status, visible students and title. The button's visibility is
 * recomputed from both LiveData values and the fragment back stack whenever any of them changes.
 */
package com.zenritec.function.student.viewController

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders

import base.activity.BaseActivity
import base.fragment.NetworkState

import com.zenritec.chatui.R
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.student.viewModel.StudentInClassViewModel
import com.zenritec.function.student.vo.Student

class StudentInClassActivity : BaseActivity() {

    private lateinit var tvLearningScheduleManage: TextView
    private lateinit var tvTitle: TextView

    /**
     * 渲染周课表相关
     */
    private lateinit var studentInClassViewModel: StudentInClassViewModel

    // Held as a single instance so the same listener can be removed in onDestroy
    private val listener = FragmentManager.OnBackStackChangedListener {
        // Pushing or popping a fragment fires neither LiveData, so this re-checks visibility using
        // their current values.
        switchCourseScheduleManageNavVisibility(studentInClassViewModel.searchStudentStatus().value,studentInClassViewModel.visibleStudents().value)
    }
    /**
     * 渲染周课表相关End
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_in_class)
        val classModel = intent.getSerializableExtra("classModel") as? ClassModel
        // A missing extra or a negative id closes the screen; the return stops the ViewModel and
        // fragment setup from running without a class.
        if (classModel == null || classModel.id < 0) {
            GlobalToast.showFailureToast(this,"数据异常")
            finish()
            return
        }

        tvTitle=findViewById(R.id.tv_localsidebar_curtitle)
        findViewById<TextView>(R.id.back_tv).setOnClickListener {
            // With no back stack entries the activity closes; otherwise one entry is popped. For
            // example, after opening the picker the count is 1, so the first press returns to the
            // student list.
            if (supportFragmentManager?.backStackEntryCount == 0) {
                finish()
            } else {
                supportFragmentManager?.popBackStack()
            }
        }

        /**
         * 渲染周课表相关Start
         */
        studentInClassViewModel = ViewModelProviders.of(this, StudentInClassViewModelFactory(classModel!!)).get(
            StudentInClassViewModel::class.java)
        tvLearningScheduleManage = findViewById(R.id.tvLearningScheduleManage)
        tvLearningScheduleManage.setOnClickListener {
            // Replacing the container with the picker under a back stack entry means a pop
            // restores the previous fragment.
            supportFragmentManager?.beginTransaction()
                ?.replace(R.id.container, StudentPickerForCourseScheduleManageFragment(), StudentPickerForCourseScheduleManageFragment.TAG)
                ?.addToBackStack("showPicker")
                ?.commit()
        }
        // This registration comes after the ViewModel assignment because the listener reads that
        // lateinit field.
        supportFragmentManager.addOnBackStackChangedListener (listener)
        /**
         * 渲染周课表相关End
         */

        val studentInClassFragment = (supportFragmentManager?.findFragmentByTag(StudentInClassFragment.TAG) as? StudentInClassFragment)
            ?: let {
                // A new fragment is added only when no fragment with this tag is found, so a
                // recreated activity does not stack a second copy.
                StudentInClassFragment.newInstance(classModel).also {
                    supportFragmentManager?.beginTransaction()?.add(R.id.container, it, StudentInClassFragment.TAG)?.commit()
                }
            }

        /**
         * 渲染周课表相关Start
         */
        studentInClassViewModel.searchStudentStatus().observe(this){
            // Each observer pairs its new value with the other LiveData's current value.
            switchCourseScheduleManageNavVisibility(loadStatus =  it,visibleStudents =  studentInClassViewModel.visibleStudents().value)
        }
        studentInClassViewModel.visibleStudents().observe(this){

            switchCourseScheduleManageNavVisibility(loadStatus =  studentInClassViewModel.searchStudentStatus().value,visibleStudents = it)
        }
        /**
         * 渲染周课表相关End
         */

        studentInClassViewModel.title.observe(this) {title ->
            tvTitle.text = title?:""
        }
    }

    /**
     * 渲染周课表相关Start
     */
    private fun switchCourseScheduleManageNavVisibility(loadStatus: NetworkState?,visibleStudents: List<Student>?) {
        // The button is visible only when loading has finished, at least one student is visible
        // and no fragment is on the back stack. For example, LOADED with three students but the
        // picker open gives GONE.
        tvLearningScheduleManage.visibility = if((loadStatus == NetworkState.LOADED) && visibleStudents != null && visibleStudents.isNotEmpty() && supportFragmentManager?.backStackEntryCount == 0){View.VISIBLE}else{ View.GONE}
    }
    /**
     * 渲染周课表相关End
     */

    override fun onDestroy() {
        // Removing the same listener instance that was added stops it from firing after the
        // activity is destroyed.
        super.onDestroy()

        /**
         * 渲染周课表相关Start
         */
        supportFragmentManager?.removeOnBackStackChangedListener (listener)
        /**
         * 渲染周课表相关End
         */
    }
}
