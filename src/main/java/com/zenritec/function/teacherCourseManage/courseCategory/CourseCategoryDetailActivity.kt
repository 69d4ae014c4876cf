/*
 * Hosts the course category detail fragment under a title bar, closing at once with a failure
 * toast when the intent carries no non-negative categoryId. On first creation it builds the
 * fragment from the intent extras. After recreation it takes the existing fragment from the
 * fragment manager by tag. Taps on the "搜索" label run whatever callback the fragment has
 * registered through handleLabelClick.
 */
package com.zenritec.function.teacherCourseManage.courseCategory

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import base.activity.BaseActivity

import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast

class CourseCategoryDetailActivity:BaseActivity(){
    /**
     * Stays null until the fragment registers a callback, so taps on the label before that do
     * nothing.
     */
    private var task:(()->Unit)? = null
    private lateinit var categoryDetailFragment:CourseCategoryDetailFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_containing_titlebar_label_within)
        val categoryId = intent.getIntExtra("categoryId", -1)
        // getIntExtra returns the default -1 when the extra is absent, so a missing id ends up
        // here, and the return skips all view wiring.
        if (categoryId < 0) {
            GlobalToast.showFailureToast(this, "课程数据异常")
            finish()
            return
        }

        // The fragment manager restores the added fragment itself after recreation, so adding
        // again would put a second copy in the container.
        if (savedInstanceState == null) {
            categoryDetailFragment = CourseCategoryDetailFragment.newInstance(
                categoryId,
                intent.getBooleanExtra("flagQuoteCourse", false)
            )
            supportFragmentManager.beginTransaction().apply {
                add(R.id.v_fragment_container,categoryDetailFragment, CourseCategoryDetailFragment.TAG)
                show(categoryDetailFragment)
            }.commitAllowingStateLoss()
        }else{
            categoryDetailFragment = supportFragmentManager.findFragmentByTag(CourseCategoryDetailFragment.TAG) as CourseCategoryDetailFragment
        }
        findViewById<TextView>(R.id.tv_page_label_final).apply {
            text = "搜索"
            setOnClickListener {
                task?.invoke()
            }
        }

        // Uses the fixed title "课堂列表" when categoryName is missing or blank.
        findViewById<TextView>(R.id.tv_localsidebar_curtitle).text = if(intent.getStringExtra("categoryName").isNullOrBlank()) "课堂列表" else intent.getStringExtra("categoryName")
        findViewById<TextView>(R.id.tv_title_bar_left_1).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    fun handleLabelClick(task:(()->Unit)?){
        this.task = task
    }
}
