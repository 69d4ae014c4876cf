/*
 * Hosts batch editing of course attributes. It reads a numeric gradeId and a serialized course
 * list from the launching intent, builds the view model from them, shows its title and places the
 * course picker fragment once. A missing, non-numeric or non-positive gradeId closes the screen
 * with a failure toast instead. Both the back icon and the modify-time text step back through the
 * fragment back stack before finishing.
 */
package com.zenritec.function.teacherCourseSchedule.viewcontroller.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import base.activity.BaseActivity

import com.zenritec.chatui.R
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.teacherCourseSchedule.viewcontroller.CoursePickerToModifyAttrFragment
import com.zenritec.function.teacherCourseSchedule.viewmodel.BatchModifyCourseViewModel
import com.zenritec.function.teacherCourseSchedule.viewmodel.BatchModifyViewModelFactory
import com.zenritec.function.teacherCourseSchedule.vo.CourseVO

class BatchModifyCourseAttrActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val tvTitle=findViewById<TextView>(R.id.tv_title_activity_batch_modify_course_attr)

        // A non-numeric string makes toInt throw and maps to -1, and a missing extra gives null;
        // both fail the check below, e.g. "12" passes while "abc" and "0" do not.
        val gradeId: Int? = try {
            intent?.getStringExtra("gradeId")?.toInt()
        } catch (e: Exception) {
            -1
        }
        if(gradeId!=null&&gradeId>0){
            val srcCourses = (intent?.getSerializableExtra("srcCourses") as? List<CourseVO>) ?: emptyList()
            // The factory receives the course list and grade id; a null title value falls back to
            // a fixed default text.
            ViewModelProviders.of(this, BatchModifyViewModelFactory(srcCourses,gradeId)).get(BatchModifyCourseViewModel::class.java).title.observe(this, Observer {
                tvTitle.text=it?:"批量修改课程"
            })

            findViewById<TextView>(R.id.tv_modify_time_activity_batch_modify_course_attr).setOnClickListener {
                attmeptToFinisn()
            }

            findViewById<ImageView>(R.id.iv_back_activity_batch_modify_course_attr).setOnClickListener {
                attmeptToFinisn()
            }

            // Looked up by tag so that a recreated activity keeps the fragment the framework
            // restored instead of adding a second one.
            var coursePickerToModifyAttrFragment=supportFragmentManager.findFragmentByTag(CoursePickerToModifyAttrFragment.TAG) as? CoursePickerToModifyAttrFragment
            if(coursePickerToModifyAttrFragment==null){
                supportFragmentManager.beginTransaction().also {
                    it.add(R.id.fl_fragment_container_activity_batch_modify_course_attr,CoursePickerToModifyAttrFragment(),CoursePickerToModifyAttrFragment.TAG)
                    it.commit()
                }
            }
        }else{
            finish()
            GlobalToast.showFailureToast(this,"数据异常")
        }
    }

    /**
     * Pops one fragment back stack entry if any exist; only when the stack is empty does the
     * activity finish.
     */
    private fun attmeptToFinisn(){
        if(supportFragmentManager.backStackEntryCount==0){
            finish()
        }else{
            supportFragmentManager.popBackStack()
        }
    }
}
