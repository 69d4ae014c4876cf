/*
 * Shows a student's live-course grades as swipeable tabs and forwards course start or resume
 * actions to a bound device. onCreate inflates the screen, builds GradeListViewModel from the
 * launching intent's studentId, and registers observers on its LiveData streams. Grade titles
 * drive the pager adapter, load status toggles the loading, empty, fail and content views, and the
 * two learning actions become commands passed to SendCommandToSpecificDeviceActivity.
 * ClassListActivity is opened for a result, and a matching result triggers a grade reload.
 */
package com.zenritec.function.alive.viewcontroller

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import base.kotlin.activity.BaseIMAppCompatActivity

import com.zenritec.chatui.R
import com.zenritec.chatui.utils.im.SendCommandToSpecificDeviceActivity
import com.zenritec.chatui.utils.im.aliveCourseCommand
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.alive.model.GradeTitle
import com.zenritec.function.alive.model.ParamCourse
import com.zenritec.function.alive.viewmodel.GradeListViewModel
import com.zenritec.function.alive.viewmodel.GradeListViewModelFactory
import com.zenritec.function.base.LoadStatus
import com.zenritec.newfeatures.tools.ImmersedStatusBarHelper
import com.zenritec.view.StatusBar
import com.google.android.material.tabs.TabLayout

/**
 * 直播列表界面
 */
class CourseAliveActivity : BaseIMAppCompatActivity() {
    /**
     * Assigned in onCreate before any observer or onActivityResult can read it; reload buttons and
     * results reuse this same instance.
     */
    private lateinit var  gradeListViewModel:GradeListViewModel
    companion object{
        /**
         * Request code sent with the ClassListActivity launch and checked again in
         * onActivityResult, so only that screen's result causes a reload.
         */
        val REQUEST_MODIFY_VISIBLE_CLASS_LIST=1
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so the inflated layout picks up its
        // attributes.
        setTheme(R.style.SampleTheme)
        setContentView(R.layout.activity_alive)
        ImmersedStatusBarHelper.apply(this,resources.getColor(R.color.themecolor))
        findViewById<StatusBar>(R.id.statusBar).setOnExitBtnClickListener(object :StatusBar.OnExitBtnClickListener{
            override fun onExitBtnClick() {
                finish()
            }
        })
        findViewById<AppCompatTextView>(R.id.tvClassListNav).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // Missing extras are forwarded as studentId -1 and epalId "", the same defaults
                // used everywhere else in this activity.
                startActivityForResult(Intent(this@CourseAliveActivity,ClassListActivity::class.java)
                    .putExtra("studentId",intent?.getIntExtra("studentId",-1)?:-1)
                    .putExtra("epalId",intent?.getStringExtra("epalId")?:""),
                    REQUEST_MODIFY_VISIBLE_CLASS_LIST)
            }
        })
        // The factory passes studentId into the ViewModel, and ViewModelProviders keeps the
        // instance across configuration changes.
        gradeListViewModel =ViewModelProviders.of(this,
            GradeListViewModelFactory(intent?.getIntExtra("studentId",-1)?:-1)
        ).get(GradeListViewModel::class.java)
        val tabLayout=findViewById<TabLayout>(R.id.tabs)
        // Linked before any adapter exists, so the tabs are rebuilt from getPageTitle each time
        // the grade observer assigns a new adapter.
        tabLayout.setupWithViewPager(findViewById<ViewPager>(R.id.vpCourses))
        gradeListViewModel.gradeListLLiveData.observe(this,object :Observer<List<GradeTitle>?>{
            override fun onChanged(gradeTitles: List<GradeTitle>?) {
                if(!gradeTitles.isNullOrEmpty()){
                    // A fresh adapter is built on every non-empty emission, capturing that
                    // emission's list; an empty or null list clears the adapter so no stale pages
                    // remain.
                    findViewById<ViewPager>(R.id.vpCourses).adapter=object :
                        FragmentStatePagerAdapter(supportFragmentManager){
                        override fun getItem(position: Int): Fragment {
                           val studentId= intent?.getIntExtra("studentId",-1)?:-1
                           // A grade without an id is still shown as a page, and the fragment
                           // receives -1.
                           val gradeId=gradeTitles[position].gradeId?:-1
                            val epalId=intent?.getStringExtra("epalId")?:""
                            return CourseAliveFragment.newInstance(epalId,studentId,gradeId)
                        }

                        override fun getCount(): Int {
                            return gradeTitles.size
                        }

                        // Null or blank names fall back to the default label; for example a
                        // gradeName of "  " makes run return null, so the elvis supplies the
                        // fallback.
                        override fun getPageTitle(position: Int): CharSequence? {
                            return gradeTitles[position].gradeName?.run {
                                if(isNullOrBlank())null else this
                            }?:"未知班级"
                        }
                    }
                }else{
                    findViewById<ViewPager>(R.id.vpCourses).adapter=null
                }
            }

        })
        // Each state shows only its own view: Loading shows the spinner, Empty the empty view,
        // Success the pager and tabs, Fail the error panel; a null status hides them all.
        gradeListViewModel.loadStatus().observe(this,object :Observer<LoadStatus?>{
            override fun onChanged(t: LoadStatus?) {
                findViewById<View>(R.id.loading).visibility=
                    if(t is LoadStatus.Loading)View.VISIBLE else View.GONE
                findViewById<View>(R.id.empty).visibility=
                    if(t is LoadStatus.Empty)View.VISIBLE else View.GONE
                if(t is LoadStatus.Success){
                    findViewById<ViewPager>(R.id.vpCourses).visibility=View.VISIBLE
                    findViewById<TabLayout>(R.id.tabs).visibility=View.VISIBLE
                }else{
                    findViewById<ViewPager>(R.id.vpCourses).visibility=View.GONE
                    findViewById<TabLayout>(R.id.tabs).visibility=View.GONE
                }
                if(t is LoadStatus.Fail){
                    findViewById<View>(R.id.fail).visibility=View.VISIBLE
                    // The error text comes from the Fail state's msg, with a fixed message when it
                    // is null.
                    findViewById<View>(R.id.fail).findViewById<TextView>(R.id.tv_errorMsg).text=
                        t.msg?:"未知错误"
                    // The listener is reattached on each Fail emission and calls getGradeList,
                    // which drives the status observer through its states again.
                    findViewById<View>(R.id.fail).findViewById<Button>(R.id.btn_reload).setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View) {
                            gradeListViewModel.getGradeList()
                        }
                    })
                }else{
                    findViewById<View>(R.id.fail).visibility=View.GONE
                }
            }

        })
        gradeListViewModel.classListNavVisible.observe(this,object :Observer<Boolean?>{
            override fun onChanged(isNavVisible: Boolean?) {
                // Only an explicit true shows the class-list entry; false or null hides it.
                findViewById<TextView>(R.id.tvClassListNav).visibility=if(isNavVisible==true)
                    View.VISIBLE
                else View.GONE
            }

        })
        gradeListViewModel.startLearningAction.observe(this,object :Observer<ParamCourse?>{
            override fun onChanged(paramCourse: ParamCourse?) {
                val epalId=intent?.getStringExtra("epalId")?:""
                // Without an epalId there is no target device, so the action stops here before any
                // course data is checked.
                if(epalId.isBlank()){
                    GlobalToast.showFailureToast(this@CourseAliveActivity,"当前学生无绑定机器人")
                    return
                }
                val courseId=paramCourse?.courseId
                val gradeId=paramCourse?.gradeId
                val scheduleId=paramCourse?.scheduleId
                val classroomId=paramCourse?.classroomId
                // All four ids must be non-null and positive; for example classroomId 0 or
                // scheduleId null both end in the data-error toast instead of navigation.
                if(paramCourse==null||courseId==null||gradeId==null||scheduleId==null||classroomId==null||
                    courseId<=0||gradeId<=0||scheduleId<=0||classroomId<=0){
                    GlobalToast.showFailureToast(this@CourseAliveActivity,"数据异常")
                }else{
                    // No start argument is given, so the command uses aliveCourseCommand's default
                    // start value, unlike the resume branch below.
                    SendCommandToSpecificDeviceActivity.navigate(this@CourseAliveActivity,
                        null,
                        aliveCourseCommand(
                            classroomId = classroomId,
                            courseName = paramCourse.courseName,
                            gradeId = paramCourse.gradeId,
                            courseId = paramCourse.courseId
                        ),
                        ActivityOptionsCompat.makeSceneTransitionAnimation(this@CourseAliveActivity).toBundle(),
                        intent?.getStringExtra("epalId")?:"")
                }
            }
        })
        // Follows the same epalId and id checks as the start action; only the command built
        // afterwards differs.
        gradeListViewModel.continueLearningAction.observe(this,object :Observer<ParamCourse?>{
            override fun onChanged(paramCourse: ParamCourse?) {
                val epalId=intent?.getStringExtra("epalId")?:""
                if(epalId.isBlank()){
                    GlobalToast.showFailureToast(this@CourseAliveActivity,"当前学生无绑定机器人")
                    return
                }
                val courseId=paramCourse?.courseId
                val gradeId=paramCourse?.gradeId
                val scheduleId=paramCourse?.scheduleId
                val classroomId=paramCourse?.classroomId
                if(paramCourse==null||courseId==null||gradeId==null||scheduleId==null||classroomId==null||
                    courseId<=0||gradeId<=0||scheduleId<=0||classroomId<=0){
                    GlobalToast.showFailureToast(this@CourseAliveActivity,"数据异常")
                }else{
                    // type 4：继续上课
                    val cmd= aliveCourseCommand(
                        start = 4,
                        classroomId = classroomId,
                        courseName = paramCourse.courseName,
                        gradeId = paramCourse.gradeId,
                        courseId = paramCourse.courseId
                    )
                    // The command goes to the device named by the intent's epalId, opened with a
                    // scene-transition animation bundle.
                    SendCommandToSpecificDeviceActivity.navigate(this@CourseAliveActivity,
                        null,cmd,
                        ActivityOptionsCompat.makeSceneTransitionAnimation(this@CourseAliveActivity).toBundle(),
                        intent?.getStringExtra("epalId")?:"")
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when ClassListActivity returns RESULT_MODIFY_VISIBLE_CLASS_LIST for this
        // request; any other result, including cancel, keeps the current grade list.
        if(requestCode==REQUEST_MODIFY_VISIBLE_CLASS_LIST&&resultCode== RESULT_MODIFY_VISIBLE_CLASS_LIST){
            gradeListViewModel.getGradeList()
        }
    }
}
