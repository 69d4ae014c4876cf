/*
 * Switches between two sibling fragments in a single container, one for live course schedules and
 * one for scheduled courses. Both are created from the intent's optional ClassModel, added once
 * and then stay attached. The activity-scoped view model's selectedTab decides which one is shown
 * and which is hidden. The visible fragment also becomes the primary navigation fragment, so back
 * handling reaches its own child stack.
 */
package com.zenritec.function.teacherCourseSchedule.viewcontroller.activity

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import base.kotlin.activity.BaseIMAppCompatActivity

import com.zenritec.chatui.R
import com.zenritec.chatui.courseGenerator.presentation.model.ClassModel
import com.zenritec.function.teacherCourseSchedule.alive.AliveCourseScheduleRootFragment
import com.zenritec.function.teacherCourseSchedule.schedule.ScheduledCourseListRootFragment
import com.zenritec.function.teacherCourseSchedule.viewmodel.Tab
import com.zenritec.function.teacherCourseSchedule.viewmodel.TeacherCourseScheduleViewModel

class TeacherCourseScheduleActivity: BaseIMAppCompatActivity() {
    private lateinit var teacherCourseScheduleViewModel: TeacherCourseScheduleViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_teacher_course_scheudule_manage)

        // May be null when the extra is absent or is not a ClassModel; it is passed unchanged to
        // both fragments.
        val classModel=intent?.getSerializableExtra("classModel") as? ClassModel


        teacherCourseScheduleViewModel= ViewModelProviders.of(this).get(TeacherCourseScheduleViewModel::class.java)

        // Found by tag after recreation, so restored fragments are reused rather than duplicated
        // in the same container.
        var aliveCourseListFragment=supportFragmentManager.findFragmentByTag(AliveCourseScheduleRootFragment.TAG) as? AliveCourseScheduleRootFragment
        if(aliveCourseListFragment==null){
            aliveCourseListFragment = AliveCourseScheduleRootFragment.newInstance(classModel)
            supportFragmentManager.beginTransaction().also {
                it.add(R.id.fl_fragment_container_activity_teacher_course_schedule, aliveCourseListFragment!!, AliveCourseScheduleRootFragment.TAG)
                // commitAllowingStateLoss lets the transaction go through even after state was
                // saved, at the cost of the change being lost on restore.
                it.commitAllowingStateLoss()
            }
        }

        var scheduledCourseListFragment=supportFragmentManager.findFragmentByTag(ScheduledCourseListRootFragment.TAG) as? ScheduledCourseListRootFragment
        if(scheduledCourseListFragment==null){
            scheduledCourseListFragment = ScheduledCourseListRootFragment.newInstance(classModel)
            supportFragmentManager.beginTransaction().also {
                it.add(R.id.fl_fragment_container_activity_teacher_course_schedule,scheduledCourseListFragment!!,ScheduledCourseListRootFragment.TAG)
                it.commitAllowingStateLoss()
            }
        }

        // Any value other than Tab.Alive selects the scheduled list; both local references are
        // assigned above, so the !! assertions hold.
        teacherCourseScheduleViewModel.selectedTab.observe(this, Observer {
            if(it==Tab.Alive){
                supportFragmentManager.beginTransaction().also {
                    it.show(aliveCourseListFragment!!)
                    it.hide(scheduledCourseListFragment!!)
                    it.setPrimaryNavigationFragment(aliveCourseListFragment)
                    it.commitAllowingStateLoss()
                }
            }else{
                supportFragmentManager.beginTransaction().also {
                    it.show(scheduledCourseListFragment!!)
                    it.hide(aliveCourseListFragment!!)
                    it.setPrimaryNavigationFragment(scheduledCourseListFragment)
                    it.commitAllowingStateLoss()
                }
            }
        })
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Left to the base class, where the fragment manager gets the first chance to pop the primary
     * navigation fragment's child back stack.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }
}
