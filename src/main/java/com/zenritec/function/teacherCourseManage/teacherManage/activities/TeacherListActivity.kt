/*
 * Hosts one teacher-list fragment under a title bar and hands it the class grade id from the
 * launching intent. The right-hand label runs whatever task the fragment registered through
 * handleLabelClick, and does nothing until one is registered. On first creation the fragment is
 * added under its tag; after recreation the existing instance is looked up by that tag instead.
 */
package com.zenritec.function.teacherCourseManage.teacherManage.activities

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import base.activity.BaseActivity

import com.zenritec.chatui.R
import com.zenritec.function.teacherCourseManage.teacherManage.fragments.TeacherListFragment

class TeacherListActivity : BaseActivity(){
    private lateinit var teacherListFragment: TeacherListFragment

    /**
     * Set only through handleLabelClick; while null, label clicks are ignored.
     */
    private var task:(()->Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_containing_titlebar_label_within)
        findViewById<TextView>(R.id.labelAtRight).let {
            it.text = "添加"
            it.setOnClickListener {
                task?.invoke()
            }
        }
        findViewById<TextView>(R.id.tv_localsidebar_curtitle).text = "老师列表"
        findViewById<TextView>(R.id.cancel).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        // After recreation the fragment manager restores the fragment itself, so adding again here
        // would put a second instance in the container.
        if(savedInstanceState == null){
            // A missing extra gives -1, which the fragment treats as invalid and closes this
            // activity.
            teacherListFragment = TeacherListFragment.newInstance(intent.getIntExtra("classGradeId", -1)).also {
                supportFragmentManager.beginTransaction().run {
                    add(R.id.container, it, TeacherListFragment.TAG)
                    show(it)
                    commitAllowingStateLoss()
                }
            }
        }else{
            // Throws if the restored state holds no TeacherListFragment under the tag.
            teacherListFragment = supportFragmentManager.findFragmentByTag(TeacherListFragment.TAG) as? TeacherListFragment?: throw IllegalStateException("the teacherListFragment should have been saved lose")
        }
    }

    /**
     * Replaces any earlier task; passing null turns the label off.
     */
    fun handleLabelClick(task:(()->Unit)?){
        this.task = task
    }
}
