/*
 * Hosts the batch course attribute screen. It reads a grade id and a list of source courses from
 * the launching intent, and finishes with a failure toast when the id is missing, unparsable or
 * not positive. Both values go to a factory that builds the view model, whose title LiveData sets
 * the header text. The picker fragment is added once, and both back controls pop the fragment back
 * stack before finishing.
 */
package com.zenritec.function.teacherCourseManage.classManage.viewController

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import base.activity.BaseActivity
import com.zenritec.chatui.R
import com.zenritec.chatui.contract.CourseScheduleContract
import com.zenritec.chatui.view.GlobalToast
import com.zenritec.function.teacherCourseManage.classManage.viewModel.BatchModifyCourseViewModel
import com.zenritec.function.teacherCourseManage.classManage.viewModel.BatchModifyViewModelFactory

class BatchModifyCourseAttrActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An unparsable grade id is treated as invalid (-1)
        val gradeId_ = kotlin.runCatching {
            // A missing extra yields null rather than -1, so the check below rejects null as well
            // as non-positive ids.
            intent?.getStringExtra("gradeId")?.toInt()
        }.getOrDefault(-1)
        val tvTitle = findViewById<TextView>(R.id.commonHeaderTitle)
        if (gradeId_ == null || gradeId_ <= 0) {
            finish()
            GlobalToast.showFailureToast(this, "数据异常")

        } else {
            // A missing extra, or one that is not a list, becomes an empty list, so the factory
            // always receives a list.
            val srcCourseArr = intent?.getSerializableExtra("srcCourses") as? List<CourseScheduleContract.CourseScheduleModel> ?: emptyList()
            val vmf: ViewModelProvider.Factory =
                BatchModifyViewModelFactory(srcCourseArr, gradeId_)

            val vm = ViewModelProviders.of(this, vmf).get(BatchModifyCourseViewModel::class.java)

            vm.getTitle().observe(this, Observer {
                tvTitle.text = it ?: "批量修改课程"
            })

            findViewById<TextView>(R.id.tvGoBack).setOnClickListener {
                attmeptToFinisn()
            }

            findViewById<ImageView>(R.id.ivGoback).setOnClickListener {
                attmeptToFinisn()
            }

            // A picker already carrying this tag is reused, so no second copy is added to the
            // container.
            val f = supportFragmentManager.findFragmentByTag(CoursePickerToModifyAttrFragment.TAG) as? CoursePickerToModifyAttrFragment
            if (f == null) {
                supportFragmentManager.beginTransaction()
                    .apply {
                        add(R.id.container, CoursePickerToModifyAttrFragment(), CoursePickerToModifyAttrFragment.TAG)
                        commit()
                    }
            }
        }
    }


    private fun attmeptToFinisn() {
        if (supportFragmentManager.backStackEntryCount == 0) {
            finish()
        } else {
            supportFragmentManager.popBackStack()
        }
    }
}
