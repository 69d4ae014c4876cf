/*
 * Hosts the teacher search screen: it inflates a generic title-bar layout, sets a fixed title,
 * lets both back controls finish the activity, and places a SearchTeacherFragment in the
 * container, passing on the classGradeId intent extra.
 */
package com.zenritec.function.teacherCourseManage.teacherManage.activities

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import base.activity.BaseActivity

import com.zenritec.chatui.R

class SearchTeacherActivity : BaseActivity() {
    private lateinit var searchTeacherFragment: SearchTeacherFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_empty_with_title_bar)
        findViewById<TextView>(R.id.tv_localsidebar_curtitle).text = "添加协管老师"
        findViewById<TextView>(R.id.tv_localsidebar_back).setOnClickListener { this.finish() }
        findViewById<ImageView>(R.id.iv_title_bar_return).setOnClickListener { this.finish() }
        if (savedInstanceState == null) {
            // On a fresh start the fragment is created here; if the classGradeId extra is missing,
            // it arrives as -1.
            searchTeacherFragment = SearchTeacherFragment.newInstance(intent.getIntExtra("classGradeId", -1))
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.fl_container, searchTeacherFragment, SearchTeacherFragment.TAG)
            transaction.show(searchTeacherFragment).commitAllowingStateLoss()
        } else {
            // After recreation the fragment manager has already restored the fragment under TAG,
            // so it is looked up instead of added again, and its absence is treated as fatal.
            searchTeacherFragment = supportFragmentManager.findFragmentByTag(SearchTeacherFragment.TAG) as? SearchTeacherFragment
              ?: throw IllegalStateException("the searchTeacherFragment should have been saved lose")
        }
    }
}
