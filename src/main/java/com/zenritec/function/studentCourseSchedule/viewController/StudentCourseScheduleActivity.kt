/*
 * Hosts one student's course schedule screen. It reads the student id from the intent, builds the
 * shared view model with it, and places the schedule fragment in fl_container. A nav button pushes
 * the class schedule list onto the back stack. Back, confirm and visibility all depend on the
 * stack count, and the course-manage button shows only when the schedule has loaded and the stack
 * is empty.
 */
package com.zenritec.function.studentCourseSchedule.viewController

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import base.activity.BaseActivity
import base.fragment.NetworkState

import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.studentCourseSchedule.viewModel.StudentCourseScheduleViewModel
import com.zenritec.function.studentCourseSchedule.viewModel.StudentCourseScheduleViewModelFactory

/**
 * 查看某个学员上课情况ui
 */
class StudentCourseScheduleActivity : BaseActivity() {
    /**
     * Created here with the student id through the factory. The fragment fetches this same
     * instance from the activity, so it must exist before the fragment is added.
     */
    private lateinit var studentCourseScheduleViewModel: StudentCourseScheduleViewModel
    private lateinit var tvCourseManageNav: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_course_schedule)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { attemptToFinish() }
        findViewById<ImageView>(R.id.iv_nav_back).setOnClickListener { attemptToFinish() }

        tvCourseManageNav = findViewById(R.id.tv_course_manage)
        tvCourseManageNav.setOnClickListener {
            supportFragmentManager.beginTransaction().apply {
                // replace removes the schedule fragment's view, and addToBackStack lets back
                // restore it.
                replace(R.id.fl_container, ClassCourseScheduleListFragment(), ClassCourseScheduleListFragment.TAG)
                addToBackStack(null)
            }.commit()
        }

        // Hides the nav button while a pushed page is shown and restores it on return.
        supportFragmentManager.addOnBackStackChangedListener {
           switchCourseManageVisibility()
        }

        // A non-numeric id throws and becomes -1, and a missing extra gives null and then -1; e.g.
        // "12" gives 12 and "abc" gives -1.
        val studentId = try {
            intent?.getStringExtra("stuId")?.toInt() ?: -1
        } catch (e: Exception) {
            -1
        }

        // Ids of zero or below end the screen before the view model is built, so nothing below may
        // run.
        if (studentId <= 0) {
            finish()
            GlobalToast.showFailureToast(this, "数据异常")
            return
        }

        studentCourseScheduleViewModel = ViewModelProviders.of(this, StudentCourseScheduleViewModelFactory(studentId))
            .get(StudentCourseScheduleViewModel::class.java)

        // After recreation the restored fragment is found by its tag, so a new one is added only
        // when none exists.
        supportFragmentManager.let { fragmentManager ->
            var studentCourseScheduleFragment = fragmentManager.findFragmentByTag(StudentCourseScheduleFragment.TAG) as? StudentCourseScheduleFragment
            if (studentCourseScheduleFragment == null) {
                studentCourseScheduleFragment = StudentCourseScheduleFragment()
                fragmentManager.beginTransaction().apply {
                    add(R.id.fl_container, studentCourseScheduleFragment!!, StudentCourseScheduleFragment.TAG)
                }.commit()
            }
        }

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        studentCourseScheduleViewModel.title.observe(this, Observer {
            tvTitle.text = it ?: ""
        })
        // Status changes run the same visibility check as back-stack changes.
        studentCourseScheduleViewModel.courseScheduleStatus.observe(this, Observer {
            switchCourseManageVisibility()
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        supportFragmentManager.removeOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
            }

        })
    }

    /**
     * 确定退出，如果Fragmentmanager回退栈有元素，则退出布局
     */
    private fun attemptToFinish() {
        if (supportFragmentManager.backStackEntryCount != 0) {
            supportFragmentManager.popBackStack()
        } else finish()
    }

    /**
     * 可见性为 仅当StudentCourseSchedule成功展示，且退到栈低
     */
    private fun switchCourseManageVisibility() {
        // E.g. LOADED with 0 entries gives VISIBLE. LOADED after opening the class list (1 entry),
        // or any loading or error state, gives INVISIBLE, which keeps the button's layout space.
        tvCourseManageNav.visibility = if (studentCourseScheduleViewModel.courseScheduleStatus.value == NetworkState.LOADED && supportFragmentManager.backStackEntryCount == 0) View.VISIBLE else View.INVISIBLE
    }

}
