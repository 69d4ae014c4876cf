/*
 * Shows a course package screen that stacks two fragments in one container and switches between
 * them with two tabs. onCreate checks the teacherId extra. It then adds both fragments, or after
 * recreation it finds the restored ones by tag. Each tab click shows one fragment, hides the other
 * and restyles the tabs through switchTabStyle, which records the chosen tab so it can be saved
 * and reapplied.
 */
package com.zenritec.function.teacherCourseCommodity.viewController

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import base.activity.BaseActivity

import com.zenritec.chatui.R
import com.zenritec.chatui.teacher.fragment.CoursePackageListFragment
import com.zenritec.chatui.teacher.presenter.CoursePackagesListPresenter
import com.zenritec.chatui.view.GlobalToast

class CourseCommodityMainActivity : BaseActivity() {
    private var tv_tab_class: TextView? = null
    private var v_class_indicator: View? = null
    private var tv_tab_student: TextView? = null
    private var v_student_indicator: View? = null
    /**
     * Holds the resource id of the last styled tab. -1 means no tab has been switched yet, and on
     * first launch the tab styling comes from the layout.
     */
    private var selectedTab: Int = -1
    private lateinit var classCommodityFragment: ClassCommodityFragment
    private lateinit var coursePackageListFragment: CoursePackageListFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_commodity_main)
        val teacherId = intent.getIntExtra("teacherId", -1)
        // A missing extra yields the default -1, so the screen shows a failure toast and closes
        // before any fragment is created.
        if (teacherId < 0) {
            GlobalToast.showFailureToast(this, "老师信息异常,获取商品失败")
            finish()
            return
        }
        // Both fragments go into the same container and only visibility decides which one is seen,
        // so each keeps its state while hidden.
        if (savedInstanceState == null) {
            classCommodityFragment = ClassCommodityFragment.newInstance(teacherId)
            coursePackageListFragment = CoursePackageListFragment()
            supportFragmentManager?.beginTransaction()?.apply {
                add(R.id.fl_root, classCommodityFragment, ClassCommodityFragment.TAG)
                add(R.id.fl_root, coursePackageListFragment, CoursePackageListFragment.TAG)
                // The course package list starts visible and the class commodity fragment starts
                // hidden.
                show(coursePackageListFragment).hide(classCommodityFragment)
                commitAllowingStateLoss()
            }
        } else {
            // After recreation the fragment manager has already re-added both fragments, so adding
            // them again would duplicate them. Instead the lateinit fields are rebound by tag, and
            // a missing fragment aborts with an exception.
            val fragment = supportFragmentManager?.findFragmentByTag(CoursePackageListFragment.TAG)
            coursePackageListFragment = fragment as? CoursePackageListFragment ?: throw Exception("coursePackageListFragment was missing")
            val fragment1 = supportFragmentManager?.findFragmentByTag(ClassCommodityFragment.TAG)
            classCommodityFragment = fragment1 as? ClassCommodityFragment ?: throw Exception("classCommodityFragment was missing")
        }
        // Runs on both paths, after coursePackageListFragment has been assigned.
        CoursePackagesListPresenter(coursePackageListFragment)
        val clickListener = View.OnClickListener {
            when (it.id) {
                // The student tab shows classCommodityFragment and the class tab shows
                // coursePackageListFragment.
                R.id.tv_tab_student -> {
                    supportFragmentManager.beginTransaction()
                        .show(classCommodityFragment).hide(coursePackageListFragment)
                        .commit()
                    switchTabStyle(R.id.tv_tab_student)
                }
                R.id.tv_tab_class -> {
                    supportFragmentManager.beginTransaction()
                        .show(coursePackageListFragment).hide(classCommodityFragment)
                        .commit()
                    switchTabStyle(R.id.tv_tab_class)
                }
            }
        }
        tv_tab_class = findViewById(R.id.tv_tab_class)
        tv_tab_class?.setOnClickListener(clickListener)
        v_class_indicator = findViewById(R.id.v_indicator)
        tv_tab_student = findViewById(R.id.tv_tab_student)
        tv_tab_student?.setOnClickListener(clickListener)
        v_student_indicator = findViewById(R.id.v_indicator_student)
        val tv_title = findViewById<TextView>(R.id.tv_localsidebar_curtitle)
        tv_title.text = "课程包管理"
        findViewById<TextView>(R.id.tv_right_title).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_left).setOnClickListener { finish() }
    }

    /**
     * Gives the chosen tab the accent colour and shows its indicator, greys the other tab and
     * hides its indicator, then stores the id. Any other id changes nothing.
     */
    private fun switchTabStyle(clickId: Int) {
        when (clickId) {
            R.id.tv_tab_class -> {
                tv_tab_class?.setTextColor(Color.parseColor("#ff9d1C"))
                v_class_indicator?.visibility = View.VISIBLE
                tv_tab_student?.setTextColor(ContextCompat.getColor(this, R.color.textColorGray))
                v_student_indicator?.visibility = View.INVISIBLE
                selectedTab = R.id.tv_tab_class
            }
            R.id.tv_tab_student -> {
                tv_tab_class?.setTextColor(ContextCompat.getColor(this, R.color.textColorGray))
                v_class_indicator?.visibility = View.INVISIBLE
                tv_tab_student?.setTextColor(Color.parseColor("#ff9d1C"))
                v_student_indicator?.visibility = View.VISIBLE
                selectedTab = R.id.tv_tab_student
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // Falls back to -1 when no bundle is given. Resource ids are positive, so only a tab saved
        // by switchTabStyle passes the check below.
        selectedTab = savedInstanceState?.getInt("selectedTab") ?: -1
        if (selectedTab > 0) {
            switchTabStyle(selectedTab)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the current tab so onRestoreInstanceState can restyle it after recreation.
        outState?.putInt("selectedTab", selectedTab)
        super.onSaveInstanceState(outState)
    }
}
