/*
 * Hosts ExhibitedCourseFragment under a title bar titled "课堂列表" with a "搜索" label. The fragment is
 * created on first launch from the isFromQuoteCourse extra and found again by tag after
 * recreation. Taps on the label run the callback handed in through handleLabelClick, and both back
 * controls finish the activity.
 */
package com.zenritec.function.teacherCourseManage.exhibitedCourse

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import base.activity.BaseActivity

import com.zenritec.chatui.R

class ExhibitedCourseActivity : BaseActivity() {
    private var task:(()->Unit)? = null
    private lateinit var exhibitedCourseFragment: ExhibitedCourseFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_containing_titlebar_label_within)
        // Only a fresh start adds the fragment; after recreation the fragment manager restores it,
        // and adding again would stack a second copy.
        if(null == savedInstanceState){
            exhibitedCourseFragment = ExhibitedCourseFragment.newInstance(intent.getBooleanExtra("isFromQuoteCourse",false))
            supportFragmentManager.beginTransaction().apply {
                add(R.id.fragmentHolder,exhibitedCourseFragment,ExhibitedCourseFragment.TAG)
            }.show(exhibitedCourseFragment).commitAllowingStateLoss()
        }else{
            // Relies on the restored fragment being registered under TAG, since the cast is not
            // checked for null.
            exhibitedCourseFragment = supportFragmentManager.findFragmentByTag(ExhibitedCourseFragment.TAG) as ExhibitedCourseFragment
        }

        val label = findViewById<TextView>(R.id.tvTitleLabelWithin)
        label.let{
            it.text = "搜索"
            it.setOnClickListener{
                // task is read at tap time, so a callback registered after onCreate still applies.
                task?.invoke()
            }
        }
        findViewById<TextView>(R.id.tv_localsidebar_curtitle).let{
            it.text = "课堂列表"
        }

        findViewById<TextView>(R.id.tvLeft).let{
            it.setOnClickListener {
                finish()
            }
        }
        findViewById<ImageView>(R.id.ivActivityBack).setOnClickListener {
            finish()
        }
    }

    /**
     * Passing null turns label taps into no-ops.
     */
    fun handleLabelClick(task: (()->Unit)?) {
        this.task = task
    }
}
